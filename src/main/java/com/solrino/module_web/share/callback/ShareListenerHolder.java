/*
 * Holds one static ShareListener. Each set replaces the previous one, and get returns null until a
 * listener is set.
 */
package com.solrino.module_web.share.callback;

public class ShareListenerHolder {
    public static ShareListener listener;

    public static ShareListener getListener() {
        return listener;
    }

    public static void setOnShareListener(ShareListener listener) {
        ShareListenerHolder.listener = listener;
    }
}
