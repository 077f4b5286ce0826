/*
 * Turns a tapped more-menu item into an action chosen by its type string. A web item opens the
 * /Web/common route through ARouter with the item's url and title. A native item whose url is the
 * share-dialog address opens one of the two share panels in ShareDialogHelper. An api-get or
 * api-post item calls HttpRequestHelper with the bearer token. The HTTP callbacks run on
 * HttpRequestHelper's worker thread, so every toast goes through showToast, which posts to the
 * activity's UI thread; reportStat sends analytics only for certain item ids after a successful
 * request.
 */
package com.solrino.module_web.more;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrino.module_web.more.http.HttpRequestHelper;
import com.solrino.module_web.share.ShareDialogHelper;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.analytics.Analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 弹出框事件分发器
 */

public class MoreActionHandler {

    public static void handleAction(MoreActionItem item, final Activity activity, String title, String url, String token,int whetherCommon) {
        // The type string is first mapped to an int. An unknown type leaves -1, which matches no
        // case in the second switch, so the tap does nothing; a null type would throw a
        // NullPointerException in the string switch.
        int action = -1;
        switch (item.getType()) {
            case "web":
                action = 0;
                break;
            case "native":
                action = 1;
                break;
            case "api-get":
                action = 2;
                break;
            case "api-post":
                action = 3;
                break;
        }

        switch (action) {
            case 0://web
                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/Web/common")
                        .withString("url", item.getUrl())
                        .withString("title",item.getTitle())
                        .navigation();

                break;
            case 1://native
                // Only this one native url is handled, and any other native url does nothing.
                // whetherCommon picks the panel style: 0 shows the normal panel, 1 the white one,
                // and any other value shows nothing.
                if(item.getUrl().equals("vcom://common/share/dialog")){
                    JSONObject extra = item.getExtra();
                    if(whetherCommon==0){//普通风格
                        ShareDialogHelper.showSharePopup(activity,title,url, extra);
                    }else if(whetherCommon==1){//灰色风格
                        ShareDialogHelper.showWhiteSharePopup(activity,title,url,extra);
                    }
                }
                break;
            case 2://api-get
                HttpRequestHelper.get(item.getUrl(), token, new HttpRequestHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // For the item with id 6 the response text is parsed as JSON and its data
                        // field picks the toast: 1 or 2 give fixed messages and any other value
                        // shows none. The stat is reported in every case once parsing succeeds.
                        // data is the whole response text (see parseResponse), so the data field
                        // is read from the top-level object.
                        if(item.getId().equals("6")){
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                int result = jsonObject.optInt("data");
                                if(result==1){
                                    showToast(activity,"点赞成功");
                                }else if(result==2){
                                    showToast(activity,"您今天已点过赞了");
                                }
                                reportStat(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else{
                            // Other GET items show the server's message field; an empty message
                            // shows nothing because showToast drops it.
                            showToast(activity, message);
                        }

                    }

                    @Override
                    public void onError(int code, String message) {
                        // The message is either the server's own text for a non-200 code in the
                        // body or one of parseResponse's fixed fallback texts.
                        showToast(activity, message);
                    }
                });
                break;
            case 3://api-post
                HttpRequestHelper.post(item.getUrl(), token, new HttpRequestHelper.ResponseCallback() {
                    @Override
                    public void onSuccess(int code, String message, String data) {
                        // Only the item with id 3 reports its stat, but every POST success shows a
                        // toast. For POST, the message is the data.msg text that parseResponse
                        // puts in place of the top-level message.
                        if(item.getId().equals("3")){
                            reportStat(item);
                        }
                        showToast(activity, message);
                    }

                    @Override
                    public void onError(int code, String message) {
                        showToast(activity, message);
                    }
                });
                break;
        }
    }

    /**
     * Sends the item's stat object as the event payload, with event_id taken out of it. The
     * event_id is put back afterwards, so a later report of the same item sends it again. With no
     * stat nothing is sent.
     */
    private static void reportStat(MoreActionItem item) {
        JSONObject stat = item.getStat();
        if (stat != null) {
            String event_id = stat.optString("event_id");
            // remove returns the old value, or null if the key was absent. putOpt does nothing
            // with a null value, so a stat that had no event_id stays without one.
            Object removed = stat.remove("event_id");
            Analytics.onEvent(event_id, stat.toString());
            try {
                stat.putOpt("event_id", removed);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static void showToast(final Activity activity, final String msg) {
        // A null activity or an empty message is dropped silently. Posting to runOnUiThread lets
        // callbacks on worker threads show a toast.
        if (activity == null || TextUtils.isEmpty(msg)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
