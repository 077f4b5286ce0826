// Stand-in for the Umeng SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

/** Base methods do nothing; no activity is opened and no app is launched. */
public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage message) {
    }

    public void openActivity(Context context, UMessage message) {
    }

    public void launchApp(Context context, UMessage message) {
    }

    public void dismissNotification(Context context, UMessage message) {
    }
}
