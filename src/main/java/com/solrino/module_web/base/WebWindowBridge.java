/*
 * Holds the window's intent and header more button for its page. getMoreActionArray reads the
 * actions again on each call, and setMoreVisible shows or hides the button.
 */
package com.solrino.module_web.base;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The window's side of its page beyond the JS core: the more button of its header, and the more
 * actions the window was opened with (the extra "moreActionString", a JSON array, or the
 * "moreAction" array of the extra "data").
 */
public class WebWindowBridge {

    private final Intent intent;
    private final View moreView;

    WebWindowBridge(Intent intent, View moreView) {
        this.intent = intent;
        this.moreView = moreView;
    }

    /** The window's more actions; empty (never null) when it was opened without any. */
    public JSONArray getMoreActionArray() {
        try {
            // moreActionString takes precedence; when it is set but malformed, the JSONException
            // skips the data extra and the empty array is returned.
            String actions = intent.getStringExtra("moreActionString");
            if (!TextUtils.isEmpty(actions)) {
                return new JSONArray(actions);
            }
            String data = intent.getStringExtra("data");
            if (!TextUtils.isEmpty(data)) {
                // A data extra that is not a JSON object, or has no moreAction array, likewise
                // gives the empty array.
                JSONArray fromData = new JSONObject(data).optJSONArray("moreAction");
                if (fromData != null) {
                    return fromData;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new JSONArray();
    }

    public void setMoreVisible(boolean visible) {
        // With no more button in the layout this does nothing.
        if (moreView != null) {
            moreView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
