/*
 * Keeps at most one WebSocket, tied to one account, and turns its call messages into a stored
 * pending call plus a launch of MainActivity. onStartCommand drives everything: connect opens or
 * keeps the socket, then takeBack re-routes a call that MainActivity handed back. Listener
 * callbacks only post work to mainHandler, so socket, socketAccount, ringing and ringingHandedBack
 * are used only on the main thread. Each posted task checks that its socket is still the current
 * one. close and forget reset the shared state together.
 */
package com.renlavik.module_call.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.solrino.module_main.constant.PushKeys;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.vpush.util.ForegroundUtils;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The incoming-call channel: one WebSocket to the portal's call endpoint ({@value #CALL_PATH}) for
 * the account of the start's extra {@value #EXTRA_CALLING}, opened with the signed-in user's access
 * token. An incoming call ({"event": "call", "caller_id", "call_user", "room_id", "name",
 * "call_mode", "call_kind", "push_target"}) is stored as JSON under the preference
 * {@link PushKeys#KEY_CALL_INFO} and MainActivity is brought up with {@link PushKeys#KEY_CALL_USER},
 * which routes it to the called screen; a hang-up ({"event": "hangup", "room_id"}) clears it.
 *
 * A start with the same account keeps the open socket; a closed or failed socket is opened again
 * at most on the next start. MainActivity takes the pending call out of the preferences when it
 * is created and hands it back in the start's extras: if that is the call ringing now, it is
 * stored and routed again (once), so a call that had to create MainActivity still reaches the
 * called screen. All socket events are handled on the main thread.
 */
public class CallWebSocketService extends Service {
    public static final String EXTRA_CALLING = "calling";
    /**
     * Sent to the server as a query parameter, or as an empty value when the start has none.
     */
    public static final String EXTRA_REGISTER_ID = "registerId";
    /**
     * Checked first by takeBack; the handed-back call JSON is the fallback.
     */
    public static final String EXTRA_ROOM_ID = "room_id";
    static final String CALL_PATH = "/gw/call/ws";
    /**
     * MainActivity is started by class name through setClassName.
     */
    static final String MAIN_ACTIVITY = "com.solrino.module_main.MainActivity";
    private static final String EVENT_CALL = "call";
    private static final String EVENT_HANGUP = "hangup";
    /** The process id, as KeepAliveService's: the app's foreground services share one notification. */
    private static final int NOTIFICATION_ID = android.os.Process.myPid();

    /**
     * Static, so every instance of the service shares one client.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The open (or opening) socket and its account; null when there is none. */
    private WebSocket socket;
    private String socketAccount;
    /** The call ringing now (as stored), until it is hung up or the socket ends. */
    private JSONObject ringing;
    /**
     * Makes takeBack route a given ringing call at most once. onCall resets it for each new call.
     */
    private boolean ringingHandedBack;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ForegroundUtils.isForeground()) {
            // Started with startForegroundService while the app is in the foreground.
            startForeground(NOTIFICATION_ID, ForegroundUtils.createNotification(this));
        }
        if (intent != null) {
            connect(intent.getStringExtra(EXTRA_CALLING), intent.getStringExtra(EXTRA_REGISTER_ID));
            takeBack(intent);
        }
        // If the process is killed the service is not restarted, so the socket comes back only
        // with the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Closes with code 1000 and clears the state, so late posted events fail the socket check.
        close("service destroyed");
        super.onDestroy();
    }

    /** Opens the socket for the account unless one is open for it; no account or token: none. */
    private void connect(String account, String registerId) {
        // The token and portal are re-read on every start. If any of the three values is empty,
        // the current socket is closed.
        String token = UserInfoUtils.getAccessToken();
        String portal = UserInfoUtils.getPortalUrl();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(token) || TextUtils.isEmpty(portal)) {
            close("signed out");
            return;
        }
        // With a socket already open for this account, the start changes nothing, even if the
        // token has changed since.
        if (socket != null && account.equals(socketAccount)) {
            return;
        }
        // Closing first replaces the socket reference, so events still queued from the old socket
        // are dropped.
        close("account changed");
        // Trailing slashes are removed from the portal and its leading "http" becomes "ws", so
        // http gives ws and https gives wss. The account and registerId are URI-encoded into the
        // query.
        String url = portal.replaceFirst("/+$", "").replaceFirst("^http", "ws") + CALL_PATH
                + "?account=" + Uri.encode(account) + "&registerId=" + Uri.encode(registerId == null ? "" : registerId);
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + token).build();
        socketAccount = account;
        socket = CLIENT.newWebSocket(request, new Listener());
    }

    private void close(String reason) {
        if (socket != null) {
            // 1000 is the WebSocket normal-closure code.
            socket.close(1000, reason);
        }
        forget();
    }

    private void forget() {
        socket = null;
        socketAccount = null;
        // Dropping ringing together with the socket means a call from an ended socket can never be
        // handed back. ringingHandedBack is left as it is until the next onCall.
        ringing = null;
    }

    /** Routes again the call handed back by MainActivity when it is the one ringing now. */
    private void takeBack(Intent intent) {
        String roomId = intent.getStringExtra(EXTRA_ROOM_ID);
        String pending = intent.getStringExtra(PushKeys.KEY_CALL_INFO);
        // The room_id extra takes precedence. The pending JSON is parsed only when that extra is
        // empty, and unreadable JSON ends the method.
        if (TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(pending)) {
            try {
                roomId = new JSONObject(pending).optString("room_id");
            } catch (JSONException e) {
                return;
            }
        }
        // Routes again only when this is the call ringing now and it has not been handed back yet,
        // so a repeated start cannot launch the screen twice.
        if (ringing != null && !ringingHandedBack && !TextUtils.isEmpty(roomId)
                && roomId.equals(ringing.optString("room_id"))) {
            ringingHandedBack = true;
            route(ringing);
        }
    }

    private void onMessage(String text) {
        try {
            JSONObject message = new JSONObject(text);
            // getString throws when "event" is missing, which ends in the log line. Events other
            // than call and hangup are ignored.
            String event = message.getString("event");
            if (EVENT_CALL.equals(event)) {
                onCall(message);
            } else if (EVENT_HANGUP.equals(event)) {
                onHangUp(message.getString("room_id"));
            }
        } catch (JSONException e) {
            Logger.warn("CallWebSocketService: bad message " + text + ": " + e);
        }
    }

    private void onCall(JSONObject message) throws JSONException {
        JSONObject info = new JSONObject();
        // Every key is required: a missing one throws before ringing is touched, so a partial call
        // is never stored or routed.
        for (String key : new String[]{PushKeys.KEY_CALLER_ID, PushKeys.KEY_CALL_USER, "room_id", "name",
                PushKeys.KEY_CALL_MODE, PushKeys.KEY_CALL_KIND, PushKeys.KEY_PUSH_TARGET}) {
            info.put(key, message.getString(key));
        }
        if (TextUtils.isEmpty(info.getString("room_id"))) {
            throw new JSONException("no room_id");
        }
        // A new call replaces any call that was already ringing.
        ringing = info;
        ringingHandedBack = false;
        route(info);
    }

    /** Stores the call and brings up MainActivity, whose onNewIntent routes it. */
    private void route(JSONObject info) {
        // The call is stored before the activity starts, so MainActivity can read it when it
        // handles the intent.
        SpUtils.putString(PushKeys.KEY_CALL_INFO, info.toString());
        Context context = getApplicationContext();
        Intent intent = new Intent();
        intent.setClassName(context, MAIN_ACTIVITY);
        // NEW_TASK is required to start an activity from the application context. SINGLE_TOP
        // delivers the intent to an existing top MainActivity instead of creating another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(PushKeys.KEY_CALL_USER, info.optString(PushKeys.KEY_CALL_USER));
        context.startActivity(intent);
    }

    private void onHangUp(String roomId) {
        // Clears ringing only when the hang-up is for the same room. A hang-up for another room
        // leaves the current call ringing.
        if (ringing != null && roomId.equals(ringing.optString("room_id"))) {
            ringing = null;
        }
        String stored = SpUtils.getString(PushKeys.KEY_CALL_INFO, "");
        String storedRoom = "";
        try {
            storedRoom = TextUtils.isEmpty(stored) ? "" : new JSONObject(stored).optString("room_id");
        } catch (JSONException e) {
            // An unreadable pending call is cleared as well.
        }
        // The stored call is cleared when it is empty, unreadable or for the same room. For
        // example, with room "a" stored, a hang-up for "b" keeps it.
        if (TextUtils.isEmpty(storedRoom) || roomId.equals(storedRoom)) {
            SpUtils.putString(PushKeys.KEY_CALL_INFO, "");
        }
    }

    /** Hands the socket's events to the main thread; events of a replaced socket are dropped. */
    private class Listener extends WebSocketListener {

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            mainHandler.post(() -> {
                if (webSocket == socket) {
                    CallWebSocketService.this.onMessage(text);
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answers the server's close so the closing handshake completes.
            webSocket.close(1000, null);
            mainHandler.post(() -> {
                if (webSocket == socket) {
                    forget();
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Logs 0 as the code when the failure has no HTTP response.
            Logger.warn("CallWebSocketService: socket failed (" + (response == null ? 0 : response.code()) + "): " + t);
            mainHandler.post(() -> {
                if (webSocket == socket) {
                    forget();
                }
            });
        }
    }
}
