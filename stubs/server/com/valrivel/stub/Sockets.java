/*
 * Part of the backend stand-in: the open WebSocket channels of each account, shared by the push and
 * call channels. A socket joins its account on open and leaves it when it closes or fails.
 */
package com.valrivel.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

class Sockets {
    private final Map<String, List<WebSocket>> sockets = new LinkedHashMap<>();

    /** The listener of an account's new socket; received text goes to onMessage. */
    WebSocketListener listener(String account, BiConsumer<WebSocket, String> onMessage) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (sockets) {
                    sockets.computeIfAbsent(account, a -> new ArrayList<>()).add(webSocket);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                onMessage.accept(webSocket, text);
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
        };
    }

    /** Sends the text to every open socket of the account; returns how many took it. */
    int send(String account, String text) {
        int sent = 0;
        for (WebSocket socket : of(account)) {
            if (socket.send(text)) {
                sent++;
            }
        }
        return sent;
    }

    /** How many sockets of the account are open. */
    int connections(String account) {
        return of(account).size();
    }

    /** Closes every socket. */
    void closeAll() {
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

    private List<WebSocket> of(String account) {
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
}
