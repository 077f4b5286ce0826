/*
 * Stand-in for the push server's WebSocket channel, written from the app's PushService: a signed-in
 * user's socket at GET /gw/push/ws receives {"type": int, "content": string} messages and sends
 * requests {"request": "..."}.
 */
package com.valrivel.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.mockwebserver.MockResponse;

public class PushRoutes {
    private final Sockets sockets = new Sockets();
    /** The requests the sockets sent, in order of arrival. */
    public final List<Received> requests = new CopyOnWriteArrayList<>();

    public PushRoutes(StubServer server) {
        server.route("GET /gw/push/ws", this::open);
    }

    private MockResponse open(StubServer.Call c) {
        String account = c.user().account;
        return new MockResponse().withWebSocketUpgrade(sockets.listener(account, (socket, text) -> {
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                requests.add(new Received(account, json.get("request").getAsString()));
            } catch (RuntimeException e) {
                socket.close(1003, "not a request");
            }
        }));
    }

    /** Pushes a message to every open socket of the account; returns how many took it. */
    public int send(String account, int type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("content", content);
        return sockets.send(account, message.toString());
    }

    /** How many sockets of the account are open. */
    public int connections(String account) {
        return sockets.connections(account);
    }

    /** The requests an account sent, oldest first. */
    public List<String> requestsOf(String account) {
        List<String> of = new ArrayList<>();
        for (Received received : requests) {
            if (received.account.equals(account)) {
                of.add(received.request);
            }
        }
        return of;
    }

    /** Closes every socket and forgets the requests. */
    public void reset() {
        sockets.closeAll();
        requests.clear();
    }

    /** A request the app sent over its socket. */
    public static class Received {
        public final String account;
        public final String request;

        Received(String account, String request) {
            this.account = account;
            this.request = request;
        }

        @Override
        public String toString() {
            return account + ": " + request;
        }
    }
}
