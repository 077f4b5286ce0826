/*
 * Reads an integer "msgType" from a push notification's JSON extra and routes to one of three
 * screens through ARouter. The value -1 means nothing happens, whether it came from a null extra,
 * a missing key or a non-numeric value.
 */
package com.valrivel.lib_base.router.action;

import com.alibaba.android.arouter.launcher.ARouter;

import org.json.JSONObject;

/**
 * Opens what a push notification's extra names, as the main screen routes a push: "msgType" 1
 * the notice list, 14 the web page at "url", any other the message centre. Without a type it
 * does nothing.
 */
public class PushExtraHandler {
    private final JSONObject extra;

    public PushExtraHandler(JSONObject extra) {
        this.extra = extra;
    }

    public void handle() {
        // optInt returns the fallback -1 when the key is absent or its value is not a number, so
        // both cases count as no type.
        int msgType = extra == null ? -1 : extra.optInt("msgType", -1);
        if (msgType == -1) {
            return;
        }
        if (msgType == 1) {
            ARouter.getInstance().build("/NOTIFY/NotifyActivity").navigation();
        } else if (msgType == 14) {
            // A missing "url" gives "" from optString, so the web screen still opens.
            ARouter.getInstance().build("/Web/common").withString("url", extra.optString("url")).navigation();
        } else {
            ARouter.getInstance().build("/MESSAGE/MessageCenterActivity").withBoolean("push", true).navigation();
        }
    }
}
