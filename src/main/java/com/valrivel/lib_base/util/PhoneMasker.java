/*
 * Keeps the first three characters and everything from the eighth on: "12345678901" becomes
 * "123****8901"; null or shorter input comes back unchanged.
 */
package com.valrivel.lib_base.util;

/**
 * Masks a phone number for display: the middle four digits of an 11-digit number become stars.
 */
public class PhoneMasker {
    public static String mask(String phone) {
        if (phone == null || phone.length() < 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}
