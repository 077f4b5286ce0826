/*
 * setPackage limits delivery to receivers inside this app's package. It changes and returns the
 * caller's own intent, so that intent stays restricted afterwards.
 */
package com.valrivel.lib_base.util;

import android.content.Context;
import android.content.Intent;

/**
 * Broadcasts to the app's own receivers only (registered with {@link ReceiverUtils} or the
 * context), e.g. "should_pause_play" when a page opens another window.
 */
public class LocalBroadcaster {

    public static void sendBroadcast(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
