/*
 * Tests an account type code against the parent (0), teacher (2) and student (4) codes; no method
 * covers code 3.
 */
package com.solrino.login.util;

/**
 * The account types by code: 0 parent, 2 teacher, 3 organisation manager, 4 student.
 */
public class UserTypeUtils {
    public static boolean isParent(int userType) {
        return userType == 0;
    }

    public static boolean isTeacher(int userType) {
        return userType == 2;
    }

    public static boolean isStudent(int userType) {
        return userType == 4;
    }
}
