/*
 * Runs one authorized GET or POST on a new background thread and reports the outcome through
 * ResponseCallback on that same thread, so callers must switch to the UI thread themselves. Each
 * call builds its own OkHttpClient, executes synchronously, and passes the Response to
 * parseResponse, which turns it into a NetworkResult. Only a result code of 200 reaches onSuccess;
 * every other code goes to onError. POST urls carry their JSON body after a ?params= marker, which
 * executePost splits off, and both methods send the token as a Bearer Authorization header.
 */
package com.solrino.module_web.more.http;

import android.text.TextUtils;

import com.solrino.module_web.bean.NetworkResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class HttpRequestHelper {

    public interface ResponseCallback {
        void onSuccess(int code,String message,String data);

        void onError(int code,String message);
    }

    public static void get(final String url, final String token, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Response response = executeGet(url, token);
                NetworkResult networkResult = parseResponse("get", response);
                // This 200 is the code field from the response JSON, not the HTTP status; any HTTP
                // failure has already become -1 in parseResponse.
                if(200 == networkResult.getCode()){
                    callback.onSuccess(networkResult.getCode(), networkResult.getMessage(), networkResult.getData());
                }else{
                    callback.onError(networkResult.getCode(), networkResult.getMessage());
                }
            }
        }.start();
    }

    public static void post(final String url, final String token, final ResponseCallback callback) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Response response = executePost(url, token);
                NetworkResult networkResult = parseResponse("post", response);
                // For POST, parseResponse keeps 200 here only when the reply also carries a
                // non-empty data.msg.
                if(200 == networkResult.getCode()){
                    callback.onSuccess(networkResult.getCode(), networkResult.getMessage(), networkResult.getData());
                }else{
                    callback.onError(networkResult.getCode(), networkResult.getMessage());
                }
            }
        }.start();
    }

    private static Response executeGet(String url, String token) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .addHeader("Authorization", "Bearer " + token)
                .url(url)
                .build();
        Call call = okHttpClient.newCall(request);
        try {
            // execute blocks this worker thread. An IOException is logged and turned into null,
            // which parseResponse reports as a network error.
            return call.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Response executePost(String url,String token) {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The url is split at the first ?params=, and the 8 skips the eight characters of that
        // marker. For example, a/b?params={"k":1} posts the raw text {"k":1} to a/b. A url without
        // the marker sends no request and returns null.
        if(url.contains("?params=")){
            String realUrl = url.substring(0,url.indexOf("?params="));
            String params = url.substring(url.indexOf("?params=")+8);
            RequestBody requestBody = RequestBody.create(
                    MediaType.parse("application/json; charset=utf-8"), params);
            Request request = new Request.Builder()
                    .addHeader("Authorization", "Bearer " + token)
                    .post(requestBody)
                    .url(realUrl)
                    .build();
            Call call = okHttpClient.newCall(request);
            try {
                return call.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static NetworkResult parseResponse(String method,Response response) {
        // Starts at code -1 so that an exception caught below still leaves a failure code.
        NetworkResult networkResult = new NetworkResult();
        networkResult.setCode(-1);
        networkResult.setMessage("未知错误");

        try {
            // No response, or any HTTP status other than 200, gives code -1. The body is closed
            // here because it is never read on this path.
            if (response == null || 200 != response.code()) {
                if (response != null) {
                    response.close();
                }
                networkResult.setCode(-1);
                networkResult.setMessage("网络错误");
                return networkResult;
            }
            // string() reads the whole body and closes it, so it can be called only once.
            String responseStr = response.body().string();
            if (TextUtils.isEmpty(responseStr)) {
                networkResult.setCode(-1);
                networkResult.setMessage("数据格式错误");
                return networkResult;
            }
            JSONObject responseObject = new JSONObject(responseStr);
            networkResult.setCode(responseObject.optInt("code"));
            networkResult.setMessage(responseObject.optString("message"));
            // data holds the full response text, not just its data field; callers parse it
            // themselves.
            networkResult.setData(responseStr);
            //如果是post，判断data
            if("post".equals(method)&&200 == networkResult.getCode()){
                String data = responseObject.optString("data");
                JSONObject responseDataObject = new JSONObject(data);
                String msg = responseDataObject.optString("msg");
                if (!TextUtils.isEmpty(msg)) {
                    networkResult.setMessage(msg);
                } else {
                    networkResult.setCode(-1);
                    networkResult.setMessage("数据格式错误");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkResult;
    }
}
