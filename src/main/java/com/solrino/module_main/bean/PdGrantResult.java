/*
 * Answer of the product grant query. code and message describe the call, and data lists one
 * ProdListBean per suite, each read by its state, its tip and its needTip flag.
 */
package com.solrino.module_main.bean;

import java.util.List;

/**
 * The user's product grant: the state of each product suite the user holds.
 */
public class PdGrantResult {
    /**
     * The code is a string, so callers compare it as text.
     */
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

    /** The suites. */
    public static class Data {
        private List<ProdListBean> prodSuitesStateUserList;

        public List<ProdListBean> getProdSuitesStateUserList() {
            return prodSuitesStateUserList;
        }

        /** One suite: its state ("0" may not be used), its tip and whether to show that tip. */
        public static class ProdListBean {
            private String suitesState;
            private String tip;
            /**
             * As a primitive it is false whenever it is never set.
             */
            private boolean needTip;

            public String getSuitesState() {
                return suitesState;
            }

            public String getTip() {
                return tip;
            }

            public boolean isNeedTip() {
                return needTip;
            }
        }
    }
}
