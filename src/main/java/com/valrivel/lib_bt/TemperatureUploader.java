package com.valrivel.lib_bt;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_bt.bean.Tempreture;
import com.valrivel.lib_bt.db.bean.TemData;
import com.valrivel.lib_log.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a batch of stored temperature records as a JSON array to the server address saved in
 * shared preferences, and reports the outcome through UploadCallback. Configuration problems are
 * reported synchronously on the caller's thread before any request is made. Network results arrive
 * later on OkHttp's callback thread.
 */
public class TemperatureUploader {
    public static void uploadTemperatures(List<TemData> list, UploadCallback callback) {
        String path = SpUtils.getString("upload_server");
        String createUser = SpUtils.getString("userid");
        // An empty server address or token fails immediately, so the service sets the records back
        // to status -1 without sending a request.
        if (TextUtils.isEmpty(path)) {
            callback.onFailure("上传地址为空");
            return;
        }
        if (TextUtils.isEmpty(TemDataUploadService.uploadToken)) {
            Logger.d("xyz-->:upload", "accessToken为空");
            callback.onFailure("accessToken为空");
            return;
        }
        // A new client with 20 s connect, write and read timeouts is built for every batch.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();
        List<Tempreture> temperatures = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            TemData temp = list.get(i);
            Tempreture tempreture = new Tempreture();
            // createUser comes from the stored userid for the whole batch, while username comes
            // from each record's own user id.
            tempreture.setCreateUser(createUser);
            tempreture.setMeasureTime(temp.getTimeLong());
            tempreture.setUsername(temp.getUserId());
            tempreture.setTemperature(temp.getTem());
            tempreture.setUsertype(temp.getUsertype());
            temperatures.add(tempreture);
        }
        String json = new Gson().toJson(temperatures);
        Logger.d("xyz-->:upload", "json:" + json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        // The token is sent as the raw header value, with no scheme prefix added here.
        Request request = new Request.Builder()
                .url(path)
                .addHeader("authorization", TemDataUploadService.uploadToken)
                .post(body)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("xyz-->:upload", "onFailure:" + e.toString());
                callback.onFailure(e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.d("xyz-->:upload", "onResponse:" + response.toString());
                // Closing first is fine, since isSuccessful only reads the status code and not the
                // body.
                response.close();
                // Only a successful HTTP status counts as uploaded; any other status is a failure.
                if (response.isSuccessful()) {
                    callback.onSuccess();
                } else {
                    callback.onFailure(response.toString());
                }
            }
        });
    }

    public interface UploadCallback{
        void onSuccess();
        void onFailure(String exception);
    }
}
