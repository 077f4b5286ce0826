/*
 * Callback with open, close and fail events, each carrying a string body.
 */
package com.valrivel.umeng.message;

public interface StringListener {
        void onOpen(String body);

        void onClose(String body);

        void onFail(String body);
    }
