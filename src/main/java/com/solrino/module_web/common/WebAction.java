/*
 * Groups three action entry points with a listener interface whose onSuccess carries a result
 * string and whose onFailure carries a code and a message.
 */
package com.solrino.module_web.common;

import android.app.Activity;

public class WebAction {
    public void schedule(String time, long cb, WebActionListener listener) {
    }

    public void open(String path, Activity activity) {
    }

    public void clear() {
    }

    public interface WebActionListener {
        void onSuccess(String result);

        void onFailure(String code, String message);
    }
}
