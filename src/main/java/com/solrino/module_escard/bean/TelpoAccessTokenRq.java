/*
 * Request body for EscardManager.getAccessToken. It has setters only, and a field that is never
 * set stays null.
 */
package com.solrino.module_escard.bean;

/**
 * The Telpo (TianBo) card platform's token request: the manufacturer id and its RSA sign.
 */
public class TelpoAccessTokenRq {
    private String manufactorId;
    private String sign;

    public void setManufactorId(String manufactorId) {
        this.manufactorId = manufactorId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
