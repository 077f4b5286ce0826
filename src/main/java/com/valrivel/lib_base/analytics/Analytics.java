/*
 * Events are queued in one JSONArray owned by the singleton and guarded by its lock. onEvent and
 * report append to it, and upload sends a snapshot of the whole queue in one POST, removing only
 * the events that snapshot held once it succeeds. A failed upload leaves the queue for the next
 * call.
 */
package com.valrivel.lib_base.analytics;

import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_log.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The app's usage statistics: events are collected as they happen and sent to the portal's
 * statistics endpoint by upload().
 */
public class Analytics extends BaseRepository {
    private static final Analytics INSTANCE = new Analytics();
    private final JSONArray pending = new JSONArray();

    interface Service {
        @Headers("Domain-Name: portal_url")
        @POST("/gw/stats/events")
        Observable<ResponseBody> send(@Header("Authorization") String authorization, @Body RequestBody events);
    }

    /** Records an event with its properties (JSON text, or null). */
    public static void onEvent(String eventId, String properties) {
        // properties goes in as a string, so it is sent as quoted text, not as a nested object;
        // time is the device clock in milliseconds.
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventId);
            event.put("time", System.currentTimeMillis());
            if (properties != null) {
                event.put("properties", properties);
            }
        } catch (JSONException e) {
            // When a put fails, the event is still queued with the fields that got in.
            Logger.e(e.getMessage());
        }
        synchronized (INSTANCE) {
            INSTANCE.pending.put(event);
        }
    }

    /** Records an activity report of a kind (1: the app was opened) for a user. */
    public static void report(int kind, String userName) {
        // report(1, "ann") queues the event "report_1" with the properties {"user":"ann"}.
        onEvent("report_" + kind, "{\"user\":\"" + userName + "\"}");
    }

    /** Sends the recorded events; they are dropped once the portal has them. */
    public static void upload() {
        String body;
        int count;
        synchronized (INSTANCE) {
            // The snapshot is taken under the lock; the request itself runs outside it.
            body = INSTANCE.pending.toString();
            count = INSTANCE.pending.length();
        }
        if (count == 0) {
            return;
        }
        // subscribeOn puts the request on the io scheduler, so upload returns at once.
        INSTANCE.portalApi(Service.class)
                .send(INSTANCE.getAuthorization(), RequestBody.create(MediaType.parse("application/json"), body))
                .subscribeOn(Schedulers.io())
                .subscribe(new ResponseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        synchronized (INSTANCE) {
                            // Removes from the front as many events as were sent: with 3 sent and
                            // 2 added meanwhile, the 3 go and the 2 wait for the next upload.
                            for (int i = 0; i < count; i++) {
                                INSTANCE.pending.remove(0);
                            }
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        // The events stay queued and go with the next upload.
                        Logger.e("analytics upload failed: " + e.getMessage());
                    }
                });
    }
}
