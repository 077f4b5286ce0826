/*
 * Part of the backend stand-in: the message centre's messages, kept per account, newest first.
 */
package com.valrivel.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageRoutes {
    private final StubServer server;
    /** Every message, oldest first; each names its account. */
    public final List<Map<String, Object>> messages = new ArrayList<>();
    private int nextId = 1;
    /** While set, the service answers a page as unsuccessful (it is down). */
    public boolean unavailable;

    MessageRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/mcsapi/mcs/user/msg/page/v1", this::page);
    }

    /** Stores a message for the account, sent now, and returns its id. */
    public synchronized String add(String account, String type, String title, String content, String url) {
        String id = "m" + nextId++;
        messages.add(StubServer.mapOf("account", account, "id", id, "msg_type", type, "title", title, "content", content,
                "url", url, "extra_data", "", "send_at",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(System.currentTimeMillis() + nextId))));
        return id;
    }

    /** The account's newest messages of the asked types (a comma list), at most size of them. */
    private okhttp3.mockwebserver.MockResponse page(StubServer.Call c) {
        String account = c.user().account;
        if (unavailable) {
            return server.json(StubServer.mapOf("success", false, "message", "消息服务暂不可用"));
        }
        List<String> types = Arrays.asList(String.valueOf(c.query("msgType")).split(","));
        int size = Integer.parseInt(c.query("size"));
        List<Object> page = new ArrayList<>();
        for (int i = messages.size() - 1; i >= 0 && page.size() < size; i--) {
            Map<String, Object> message = messages.get(i);
            if (account.equals(message.get("account")) && types.contains(message.get("msg_type"))) {
                page.add(message);
            }
        }
        return server.json(StubServer.mapOf("success", true, "data", page));
    }
}
