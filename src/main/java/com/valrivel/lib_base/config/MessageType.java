/*
 * Classifies push message types, which arrive as decimal strings.
 */
package com.valrivel.lib_base.config;

/**
 * The push message types: 1 notices, 2-12 the message centre's kinds, 13 the user's info changed,
 * 14 a web page, 15 a single chat.
 */
public class MessageType {
    public static final String USER_INFO_CHANGED = "13";
    public static final String SINGLE_CHAT = "15";

    public static boolean isSingleChat(String msgType) {
        return SINGLE_CHAT.equals(msgType);
    }

    public static boolean isUserInfoChanged(String msgType) {
        return USER_INFO_CHANGED.equals(msgType);
    }

    public static boolean isCommonMessage(String msgType) {
        // Parsed as a number, so "07" counts like "7". Null or non-numeric text throws
        // NumberFormatException and gives false. Example: "14" gives true, while "13" and "15"
        // give false and go to the two checks above, which match only the exact strings.
        try {
            int type = Integer.parseInt(msgType);
            return (type >= 1 && type <= 12) || type == 14;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
