/*
 * Stand-in for the push server's WebSocket channel, written from the app's PushService: a signed-in
 * user's socket at GET /gw/push/ws receives {"type": int, "content": string} messages and sends
 * requests {"request": "..."}.
 */
package com.valrivel.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;

public class PushRoutes {
    /** The open sockets of each account. */
    private final Map<String, List<WebSocket>> sockets = new LinkedHashMap<>();
    /** The requests the sockets sent, in order of arrival. */
    public final List<Received> requests = new CopyOnWriteArrayList<>();

    public PushRoutes(StubServer server) {
        server.route("GET /gw/push/ws", this::open);
    }

    private MockResponse open(StubServer.Call c) {
        String account = c.user().account;
        return new MockResponse().withWebSocketUpgrade(new Listener(account));
    }

    /** Pushes a message to every open socket of the account; returns how many took it. */
    public int send(String account, int type, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("content", content);
        int sent = 0;
        for (WebSocket socket : socketsOf(account)) {
            if (socket.send(message.toString())) {
                sent++;
            }
        }
        return sent;
    }

    /** How many sockets of the account are open. */
    public int connections(String account) {
        return socketsOf(account).size();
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
        requests.clear();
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
            try {
                JsonObject json = JsonParser.parseString(text).getAsJsonObject();
                requests.add(new Received(account, json.get("request").getAsString()));
            } catch (RuntimeException e) {
                webSocket.close(1003, "not a request");
            }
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
