/*
 * Carries the study-time answer with its own status code as text, so callers compare strings such
 * as '200'. The switch value inside data is '1' when on.
 */
package com.solrino.module_escard.bean;

/**
 * The study-time (class mode) state of the student's card: the status code as a string ("200" is
 * success), a message, and the switch ("1" on).
 */
public class ClassModeBean {
    private String code;
    private String message;
    private Data data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String studyTimeSwitch;

        public String getStudyTimeSwitch() {
            return studyTimeSwitch;
        }
    }
}
