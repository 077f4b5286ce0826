/*
 * Receives the click on a pushed notification through the push SDK's onMessage, showing the
 * launcher layout meanwhile. It hands the body's "extra" object to PushExtraHandler. A missing or
 * empty body is ignored, and malformed JSON is only printed.
 */
package com.valrivel.app.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.umeng.message.UmengNotifyClickActivity;
import com.valrivel.app.R;
import com.valrivel.lib_base.router.action.PushExtraHandler;
import com.valrivel.lib_log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 友盟消息点击回调中转Activity
 */
public class MfrMessageActivity extends UmengNotifyClickActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动页
        setContentView(R.layout.activity_launcher);
    }

    @Override
    public void onMessage(Intent intent) {
        // The superclass call runs before the body is read.
        super.onMessage(intent);
        String body = intent.getStringExtra("body");
        Logger.debug("MfrMessageActivity PushMsg body: " + body);
        if (body != null && body.length() > 0) {
            try {
                JSONObject obj = new JSONObject(body);
                // optJSONObject returns null when "extra" is absent or is not an object, and that
                // null is passed on to PushExtraHandler as is.
                JSONObject json = obj.optJSONObject("extra");
                // 获取自定义key_value
                new PushExtraHandler(json).handle();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
