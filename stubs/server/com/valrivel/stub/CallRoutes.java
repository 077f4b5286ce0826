/*
 * Stand-in for the call server's WebSocket channel, written from the app's CallWebSocketService:
 * a signed-in user's socket at GET /gw/call/ws?account=<own account>&registerId=<push reg id>
 * receives the incoming calls of that account, {"event": "call", "caller_id", "call_user",
 * "room_id", "name" (the caller's real name), "call_mode" (the caller's user type), "call_kind"
 * ("0" audio, "1" video), "push_target" (the screen a call leads to)}, and their end,
 * {"event": "hangup", "room_id"}.
 */
package com.valrivel.stub;

import com.google.gson.JsonObject;

import okhttp3.mockwebserver.MockResponse;

public class CallRoutes {
    /** The screen an incoming call leads to. */
    public static final String CALLED_SCREEN = "/Call/CalledRTCActivity";

    private final StubServer server;
    private final Sockets sockets = new Sockets();

    public CallRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/call/ws", this::open);
    }

    private MockResponse open(StubServer.Call c) {
        String account = c.user().account;
        if (!account.equals(c.query("account"))) {
            return server.error(403, "账号与令牌不符");
        }
        // The app sends nothing on this channel.
        return new MockResponse().withWebSocketUpgrade(sockets.listener(account,
                (socket, text) -> socket.close(1003, "nothing is received here")));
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
        return sockets.send(called.account, message.toString());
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
        return sockets.send(calledAccount, message.toString());
    }

    /** How many sockets of the account are open. */
    public int connections(String account) {
        return sockets.connections(account);
    }

    /** Closes every socket. */
    public void reset() {
        sockets.closeAll();
    }
}
