/*
 * Keeps one WebSocket open per access token and passes incoming messages to ForceExitManager.
 * onStartCommand is the only entry point: it promotes the service to the foreground when needed,
 * then either connects or sends a request. OkHttp delivers socket callbacks on its own threads;
 * they are posted to the main thread and ignored unless they come from the current socket. socket
 * and socketToken are read and written only on the main thread, and connect, close and forget
 * always set or clear them together.
 */
package com.valrivel.vpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valrivel.app.push.ForceExitManager;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.vpush.util.ForegroundUtils;
import com.valrivel.vpush.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The app's own push channel: one WebSocket to the area portal's push endpoint
 * ({@value #PUSH_PATH}), opened with the signed-in user's access token. Each message
 * ({"type": int, "content": string}) goes to {@link ForceExitManager#handlePushMessage}. A start
 * with action {@value #ACTION_SEND_REQUEST} sends {"request": pushMsg} over the socket ("logout"
 * then closes it). A refused upgrade (401) asks the app to refresh its token; the socket is opened
 * again at most on the next start, never in a retry loop. All socket events are handled on the
 * main thread.
 */
public class PushService extends Service {
    public static final String ACTION_SEND_REQUEST = "send_webSocket_request";
    public static final String EXTRA_PUSH_MSG = "pushMsg";
    public static final String ACTION_TOKEN_REFRESH = "com.valrivel.app.action.TOKEN_REFRESH";
    static final String PUSH_PATH = "/gw/push/ws";
    private static final String REQUEST_LOGOUT = "logout";
    /** The process id, as KeepAliveService's: the app's foreground services share one notification. */
    private static final int NOTIFICATION_ID = android.os.Process.myPid();

    /**
     * One client serves every socket in the process; its threads deliver the Listener callbacks.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The open (or opening) socket and the token it was opened with; null when there is none. */
    private WebSocket socket;
    private String socketToken;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info("PushService:onStartCommand() " + (intent == null ? null : intent.getAction()));
        if (ForegroundUtils.isForeground()) {
            // Started with startForegroundService while the app is in the foreground.
            startForeground(NOTIFICATION_ID, ForegroundUtils.createNotification(this));
        }
        // A null intent, as after a sticky restart, takes the connect branch, so the socket is
        // reopened with the stored token.
        if (intent != null && ACTION_SEND_REQUEST.equals(intent.getAction())) {
            // A logout request comes after the session is cleared: it goes over the open socket.
            if (socket == null) {
                // With no socket, one is opened first so the request can be queued on it; if the
                // user is signed out, connect leaves none and sendRequest drops the request.
                connect();
            }
            sendRequest(intent.getStringExtra(EXTRA_PUSH_MSG));
        } else {
            connect();
        }
        // START_STICKY has the system restart the service after it is killed, delivering a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // After close, socket is null, so events still being posted for the old socket are
        // dropped.
        close("service destroyed");
        super.onDestroy();
    }

    /** Opens the socket for the signed-in user unless one is open with the same token. */
    private void connect() {
        String token = UserInfoUtils.getAccessToken();
        String portal = UserInfoUtils.getPortalUrl();
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(portal)) {
            // When signed out, any open socket is closed, so a later sign-in opens a fresh one.
            close("signed out");
            return;
        }
        // A socket is already tracked for this token, even if it is only opening, so nothing more
        // is done.
        if (socket != null && token.equals(socketToken)) {
            return;
        }
        close("token changed");
        String url = portal.replaceFirst("/+$", "").replaceFirst("^http", "ws") + PUSH_PATH;
        Request request = new Request.Builder().url(url).header("Authorization", "Bearer " + token).build();
        // The token is stored with the socket so that connect can tell whether a reopen is needed.
        socketToken = token;
        // newWebSocket returns at once; the handshake runs in the background, and a refusal
        // arrives in onFailure.
        socket = CLIENT.newWebSocket(request, new Listener());
    }

    /** Sends a request over the socket; a logout closes it after the request. */
    private void sendRequest(String pushMsg) {
        if (socket == null || pushMsg == null) {
            Logger.warn("PushService: request not sent, no socket: " + pushMsg);
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("request", pushMsg);
        // send only queues the text; on a socket that is still opening, it goes out once the
        // handshake completes.
        socket.send(json.toString());
        if (REQUEST_LOGOUT.equals(pushMsg)) {
            // Closing right after queuing still delivers the request, because OkHttp sends queued
            // messages before the close frame.
            close(REQUEST_LOGOUT);
        }
    }

    private void close(String reason) {
        if (socket != null) {
            // Code 1000 is a normal closure; clearing both fields makes the old socket's later
            // events fail the identity check.
            socket.close(1000, reason);
            socket = null;
            socketToken = null;
        }
    }

    private void onMessage(String text) {
        try {
            JsonObject json = JsonParser.parseString(text).getAsJsonObject();
            // A missing or non-numeric type throws, so the message is logged and dropped.
            int type = json.get("type").getAsInt();
            JsonElement content = json.get("content");
            String contentText = content == null || content.isJsonNull() ? null
                    : content.isJsonPrimitive() ? content.getAsString() : content.toString();
            ForceExitManager.getInstance().handlePushMessage(getApplicationContext(), type, contentText);
        } catch (RuntimeException e) {
            Logger.error("PushService: bad message " + text + ": " + e);
        }
    }

    private void onRefused(int code) {
        // Any other code, and a failure without a response (code 0), only drops the socket; it is
        // reopened on the next start.
        if (code == 401) {
            // The access token is no longer accepted: TokenRefreshReceiver refreshes it (type 0).
            Intent intent = new Intent(ACTION_TOKEN_REFRESH);
            // setPackage limits the broadcast to this app's own receivers.
            intent.setPackage(getPackageName());
            intent.putExtra("type", 0);
            sendBroadcast(intent);
        }
    }

    /** Hands the socket's events to the main thread; events of a replaced socket are dropped. */
    private class Listener extends WebSocketListener {

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            mainHandler.post(() -> {
                // A message from a socket that was closed or replaced after the event was queued
                // is dropped.
                if (webSocket == socket) {
                    PushService.this.onMessage(text);
                }
            });
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            // Answering the server's close completes the closing handshake; the reference is
            // cleared later, on the main thread.
            webSocket.close(1000, null);
            mainHandler.post(() -> forget(webSocket));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // The response is null for network errors, which gives code 0; a refused upgrade
            // carries its HTTP status, e.g. 401.
            int code = response == null ? 0 : response.code();
            Logger.warn("PushService: socket failed (" + code + "): " + t);
            mainHandler.post(() -> {
                // A failure of a socket that was already replaced must not clear the new one or
                // start a token refresh.
                if (webSocket == socket) {
                    forget(webSocket);
                    onRefused(code);
                }
            });
        }

        private void forget(WebSocket webSocket) {
            // onClosing of an old socket can arrive after a new socket was opened; this check
            // keeps the new one.
            if (webSocket == socket) {
                socket = null;
                socketToken = null;
            }
        }
    }
}
