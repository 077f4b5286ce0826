/*
 * Holds one page of call records as the app reads it: the list for this page plus the account's
 * overall count. There are getters only, no setters. CalledRecordsModel pages through these, and
 * CallHistoryAdapter renders each DataBean.
 */
package com.renlavik.module_call.bean;

import java.util.List;

/**
 * A page of an account's calls as the call server sends it: the page's calls, newest first, and
 * how many the account has in all.
 */
public class CallRecordsBean {
    /**
     * CalledRecordsModel compares its running count of loaded rows with this value to decide
     * whether to keep load-more on.
     */
    private int total;
    /**
     * Can be null; CalledRecordsModel treats null as an empty page.
     */
    private List<DataBean> data;

    public int getTotal() {
        return total;
    }

    public List<DataBean> getData() {
        return data;
    }

    /** A call, seen from the account: the other party, its kind, direction, start and outcome. */
    public static class DataBean {
        /**
         * CallHistoryAdapter gives each of the first three values its own text. STATUS_UNANSWERED
         * and any unlisted value fall through to its default branch.
         */
        public static final int STATUS_RINGING = 0;
        public static final int STATUS_CONNECTED = 1;
        public static final int STATUS_ANSWERED = 2;
        public static final int STATUS_UNANSWERED = 3;

        private String peerName;
        /** 0 audio, 1 video. */
        private int callKind;
        /** Whether the other party called the account. */
        private boolean incoming;
        /** "yyyy-MM-dd HH:mm". */
        private String startTime;
        /** Seconds talked. */
        private int duration;
        /** One of the STATUS_ values. */
        private int status;

        public String getPeerName() {
            return peerName;
        }

        public int getCallKind() {
            return callKind;
        }

        public boolean isIncoming() {
            return incoming;
        }

        public String getStartTime() {
            return startTime;
        }

        /**
         * Only displayed when the status is STATUS_ANSWERED, split into minutes and seconds.
         */
        public int getDuration() {
            return duration;
        }

        public int getStatus() {
            return status;
        }
    }
}
