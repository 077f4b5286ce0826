/*
 * Copies the body's fields into a string map and hands them, the file at localId and the access
 * token to ApiClient's token upload. Both outcomes come back through UploadCallback tagged with
 * localId, so a page can match the results of several uploads.
 */
package com.solrino.module_web.video;

import com.valrivel.common.network.api.ApiClient;
import com.valrivel.common.network.api.UploadObserver;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.lib_base.util.UserInfoUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * Uploads a page's local file (its localId is the path) with the body's fields and the user's
 * token to the server the page names. The local id is the upload's transaction id.
 */
public class FileUploader {

    public interface UploadCallback {
        void onSuccess(String response, String transactionId);

        void onFailure(Throwable t, String transactionId);
    }

    public static void upload(String url, String localId, JSONObject body, UploadCallback callback) {
        Map<String, String> fields = new HashMap<>();
        if (body != null) {
            for (Iterator<String> keys = body.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns non-string values into text, e.g. 3 becomes "3" and true becomes
                // "true". A null body sends no fields.
                fields.put(key, body.optString(key));
            }
        }
        ApiClient.getInstance().uploadFileWithToken(url, new File(localId), UserInfoUtils.getAccessToken(), fields, new UploadObserver<ResponseBody>() {
            @Override
            public void onProgress(int percent) {
            }

            @Override
            public void onSuccess(ResponseBody responseBody) {
                try {
                    // Reading the body can still fail, and that IOException is reported as a
                    // failure carrying the same id.
                    callback.onSuccess(responseBody.string(), localId);
                } catch (IOException e) {
                    callback.onFailure(e, localId);
                }
            }

            @Override
            public void onFailure(ResponseThrowable e) {
                callback.onFailure(e, localId);
            }
        });
    }
}
