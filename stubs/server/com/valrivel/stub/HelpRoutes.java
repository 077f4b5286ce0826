/*
 * Stand-in for the national centre server of the repair tools, written from the app's TokenApi and
 * RepairToolsViewModel: the app's upload token (lifetime in days) and the log upload, which takes
 * only a token issued here and not yet expired.
 */
package com.valrivel.stub;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

public class HelpRoutes {
    /** The app key the token path ends with, as TokenApi names it. */
    static final String APP_KEY = "YOUR_TOKEN_KEY";

    private final StubServer server;
    /** Days an issued upload token lives; tests change it. */
    public int tokenDays = 7;
    /** Issued upload tokens and when each expires (ms). */
    final Map<String, Long> tokens = new ConcurrentHashMap<>();
    /** The form fields of every accepted log upload, with the file's name under "file". */
    public final List<Map<String, String>> logs = new CopyOnWriteArrayList<>();

    public HelpRoutes(StubServer server) {
        this.server = server;
        server.route("GET /servernass/oauth/token/app202204/" + APP_KEY, c -> server.json(StubServer.mapOf(
                "code", 200, "data", StubServer.mapOf("token", issue(), "expire", tokenDays))));
        server.route("POST /servernass/v1/serverupload", this::upload);
    }

    void reset() {
        tokenDays = 7;
        tokens.clear();
        logs.clear();
    }

    /** Issues an upload token that lives tokenDays. */
    public String issue() {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, System.currentTimeMillis() + tokenDays * 24L * 3600 * 1000);
        return token;
    }

    private MockResponse upload(StubServer.Call c) {
        String token = c.request.getHeader("token");
        Long expiresAt = token == null ? null : tokens.get(token);
        if (expiresAt == null || System.currentTimeMillis() >= expiresAt) {
            return server.error(401, token == null ? "缺少令牌" : "令牌无效或已过期");
        }
        MockResponse answer = server.upload(c);
        Map<String, String> fields = new ConcurrentHashMap<>();
        for (Part part : Part.parse(c.request)) {
            if (part.fileName != null) {
                fields.put("file", part.fileName);
            } else {
                fields.put(part.name, new String(part.body, StandardCharsets.UTF_8));
            }
        }
        if (fields.containsKey("file")) {
            logs.add(fields);
        }
        return answer;
    }
}
