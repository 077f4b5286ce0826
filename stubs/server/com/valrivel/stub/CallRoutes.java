/*
 * Stand-in for the call server's WebSocket channel, written from the app's CallWebSocketService:
 * a signed-in user's socket at GET /gw/call/ws?account=<own account>&registerId=<push reg id>
 * receives the incoming calls of that account, {"event": "call", "caller_id", "call_user",
 * "room_id", "name" (the caller's real name), "call_mode" (the caller's user type), "call_kind"
 * ("0" audio, "1" video), "push_target" (the screen a call leads to)}, and their end,
 * {"event": "hangup", "room_id"}.
 */
package com.valrivel.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonObject;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class CallRoutes {
    /** The screen an incoming call leads to. */
    public static final String CALLED_SCREEN = "/Call/CalledRTCActivity";

    private final StubServer server;
    /** The open sockets of each account. */
    private final Map<String, List<WebSocket>> sockets = new LinkedHashMap<>();

    public CallRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/call/ws", this::open);
    }

    private MockResponse open(StubServer.Call c) {
        String account = c.user().account;
        if (!account.equals(c.query("account"))) {
            return server.error(403, "账号与令牌不符");
        }
        return new MockResponse().withWebSocketUpgrade(new Listener(account));
    }

    /**
     * Rings the called account from the caller in the room (recorded as a call); kind 0 is audio,
     * 1 video. Returns how many of the called account's sockets took the call.
     */
    public int ring(String callerAccount, String calledAccount, String roomId, int kind) {
        StubServer.User caller = server.user(callerAccount);
        StubServer.User called = server.user(calledAccount);
        if (caller == null || called == null) {
            throw new IllegalArgumentException("no such user: " + (caller == null ? callerAccount : calledAccount));
        }
        JsonObject message = new JsonObject();
        message.addProperty("event", "call");
        message.addProperty("caller_id", caller.account);
        message.addProperty("call_user", called.account);
        message.addProperty("room_id", roomId);
        message.addProperty("name", caller.realName);
        message.addProperty("call_mode", caller.type);
        message.addProperty("call_kind", String.valueOf(kind));
        message.addProperty("push_target", CALLED_SCREEN);
        server.callApi.ring(caller.account, called.account, roomId, kind);
        return send(called.account, message);
    }

    /**
     * Ends the call in the room (recorded as ended) for the called account; returns how many
     * sockets took it.
     */
    public int hangUp(String calledAccount, String roomId) {
        server.callApi.end(roomId);
        JsonObject message = new JsonObject();
        message.addProperty("event", "hangup");
        message.addProperty("room_id", roomId);
        return send(calledAccount, message);
    }

    /** How many sockets of the account are open. */
    public int connections(String account) {
        return socketsOf(account).size();
    }

    /** Closes every socket. */
    public void reset() {
        List<WebSocket> all = new ArrayList<>();
        synchronized (sockets) {
            for (List<WebSocket> list : sockets.values()) {
                all.addAll(list);
            }
            sockets.clear();
        }
        for (WebSocket socket : all) {
            socket.close(1001, "server reset");
        }
    }

    private int send(String account, JsonObject message) {
        int sent = 0;
        for (WebSocket socket : socketsOf(account)) {
            if (socket.send(message.toString())) {
                sent++;
            }
        }
        return sent;
    }

    private List<WebSocket> socketsOf(String account) {
        synchronized (sockets) {
            List<WebSocket> list = sockets.get(account);
            return list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
    }

    private void remove(String account, WebSocket socket) {
        synchronized (sockets) {
            List<WebSocket> list = sockets.get(account);
            if (list != null) {
                list.remove(socket);
            }
        }
    }

    private class Listener extends WebSocketListener {
        private final String account;

        Listener(String account) {
            this.account = account;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            synchronized (sockets) {
                sockets.computeIfAbsent(account, a -> new ArrayList<>()).add(webSocket);
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            // The app sends nothing on this channel.
            webSocket.close(1003, "nothing is received here");
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            remove(account, webSocket);
            webSocket.close(1000, null);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            remove(account, webSocket);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            remove(account, webSocket);
        }
    }
}
