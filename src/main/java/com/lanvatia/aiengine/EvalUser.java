/*
 * Keeps one process-wide user id in a volatile static field, so every session thread sees the
 * latest value; it is null until set.
 */
package com.lanvatia.aiengine;

/**
 * The user the evaluations are made for; sessions write it into the request's "app" object.
 */
public class EvalUser {
    private static volatile String userId;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String id) {
        userId = id;
    }
}
