/*
 * Hands the PushAgent's current registration id to the listener, or reports a failure when it is
 * empty. The id is read once and nothing waits for it.
 */
package com.valrivel.umeng.push;

import android.app.Application;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.valrivel.umeng.message.StringListener;

/**
 * The app's own push channel: it is addressed by the push registration id, which is handed to the
 * listener's onOpen once push registration has given one.
 */
public class ChannelPushHelper {

    public static void register(Application application, StringListener listener) {
        String registrationId = PushAgent.getInstance(application).getRegistrationId();
        // An empty or null id means there is none yet; nothing here retries, so the caller must
        // register again later.
        if (TextUtils.isEmpty(registrationId)) {
            listener.onFail("channel push: no registration id");
        } else {
            listener.onOpen(registrationId);
        }
    }
}
