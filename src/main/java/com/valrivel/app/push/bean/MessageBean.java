/*
 * A getter-only holder of a push body. It has no setters, and getValue or getMsg_type return null
 * while their field is unset.
 */
package com.valrivel.app.push.bean;

/**
 * A push message's body: its value names the message type.
 */
public class MessageBean {
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    /** The message's type. */
    public static class ValueBean {
        private String msg_type;

        public String getMsg_type() {
            return msg_type;
        }
    }
}
