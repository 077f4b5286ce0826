/*
 * Builds a usage report, posts it to a server whose base URL is held in a static field, and wraps
 * the exchange in an RxJava Observable. Nothing runs until something subscribes. The subscribing
 * thread then makes a blocking OkHttp call, reads the first element of the JSON array reply into a
 * UbiApiResult, emits it at most once and completes. reportVideoInfo calls reportUbi with fixed
 * values for a finished study video.
 */
package com.valrivel.module_video.api;

import android.text.TextUtils;
import android.util.Log;

import com.valrivel.lib_base.bean.UbiApiResult;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.module_video.utils.Md5Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UBI
 */
public class UbiDataReporter {

    /**
     * Every report shares this field, and until setBaseUrl gives it a non-empty value, reportUbi
     * returns null instead of an Observable.
     */
    private static String baseUrl;

    public static void setBaseUrl(String baseUrl) {
        UbiDataReporter.baseUrl = baseUrl;
    }

    public static Observable reportVideoInfo(VideoExtraInfo videoExtraInfo) {
        return reportUbi(videoExtraInfo.getUsername(), videoExtraInfo.getUtType()
                , videoExtraInfo.getAreaCode(), "u", "u_study_video", "1_10000", 1, videoExtraInfo.getOtherInfo(), 1);
    }

    public static Observable reportUbi(String username, String utType, String areaCode,
        String accessType, String content, String referer, int sysType, String info, int num) {
        if (TextUtils.isEmpty(baseUrl))
            return null;
        return Observable.create(new ObservableOnSubscribe<UbiApiResult>() {
            @Override
            public void subscribe(ObservableEmitter<UbiApiResult> e) throws Exception {
                String url = baseUrl + "/ub/interface/data_report.jsp";
                JSONObject json = new JSONObject();
                try {
                    json.put("a", username);
                    json.put("ut", utType);
                    json.put("ac", areaCode);
                    json.put("ad", System.currentTimeMillis());
                    json.put("at", accessType);
                    json.put("c", content);
                    // Access type "u" always sends 1 for "n", while other types send num
                    // unchanged.
                    json.put("n", accessType.equals("u") ? 1 : num);
                    if (!TextUtils.isEmpty(referer)) {
                        json.put("r", referer);
                    }
                    // A sysType of -1 is sent as 7, and any other value is sent unchanged; for
                    // example, reportVideoInfo's 1 stays 1.
                    json.put("s", sysType == -1 ? 7 : sysType);
                    if (!TextUtils.isEmpty(info)) {
                        json.put("i", info);
                    }
                } catch (JSONException exp) {
                    exp.printStackTrace();
                }

                // The random field is the MD5 of the three strings joined directly; for example,
                // username "ab", area "c" and content "d" hash "abcd".
                String randomSource = username + areaCode + content;
                String randomMd5 = Md5Utils.md5(randomSource);
                Log.d("BaseVideoActivity::", "md5Str::" + randomMd5);
                Response response = executeRequest(url, new FormBody.Builder()
                        .add("p", json.toString())
                        .add("random", randomMd5)
                        .addEncoded("Content-Type", "application/x-www-form-urlencoded")
                        .build());
                // Only an HTTP 200 reply is parsed. Any other code, or a null response after an
                // IOException, emits nothing and goes straight to completion.
                if (response != null && 200 == response.code()) {
                    try {
                        String resultStr = response.body().string();
                        JSONObject resultObj = new JSONArray(resultStr).getJSONObject(0);
                        String ad = resultObj.optString("ad");
                        // "ad" may be missing, but a missing result, info or count throws. The
                        // catch below absorbs that, so nothing is emitted.
                        String result = resultObj.getString("result");
                        String info = resultObj.getString("info");
                        String count = resultObj.getString("count");
                        UbiApiResult ubiApiResult = new UbiApiResult();
                        ubiApiResult.setResult(result);
                        ubiApiResult.setCount(count);
                        ubiApiResult.setInfo(info);
                        ubiApiResult.setAd(ad);
                        e.onNext(ubiApiResult);
                    } catch (Exception exp) {
                        exp.printStackTrace();
                    }
                }
                // Closes the response to release the connection before the stream completes.
                if (response != null) response.close();
                e.onComplete();
            }
        });
    }

    private static Response executeRequest(String url, RequestBody body) {
        // Creates a new client for each call. execute blocks the calling thread, and Android
        // forbids network calls on the main thread, so subscribers have to run this elsewhere.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().post(body).url(url).build();
        Call call = client.newCall(request);
        try {
            return call.execute();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
