// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.message.common.inter;

import com.umeng.message.api.UPushTagCallback;

public interface ITagManager {

    void addTags(UPushTagCallback callback, String... tags);

    void deleteTags(UPushTagCallback callback, String... tags);

    class Result {

        private final String status;
        private final String msg;

        public Result(String status, String msg) {
            this.status = status;
            this.msg = msg;
        }

        @Override
        public String toString() {
            return "Result{status=" + status + ", msg=" + msg + "}";
        }
    }
}
