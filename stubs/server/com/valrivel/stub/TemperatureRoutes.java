/*
 * Stand-in for the health server's temperature upload, written from the app's TemperatureUploader:
 * the readings arrive as one JSON array under the token of a signed-in user.
 */
package com.valrivel.stub;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

public class TemperatureRoutes {
    private final StubServer server;
    /** Every reading received, in order, with the account that sent it under "uploadedBy". */
    public final List<Map<String, Object>> readings = new CopyOnWriteArrayList<>();

    public TemperatureRoutes(StubServer server) {
        this.server = server;
        server.route("POST /gw/health/temperature/upload", this::upload);
    }

    private MockResponse upload(StubServer.Call c) {
        // The uploader sends the raw access token; user() accepts it with or without "Bearer ".
        StubServer.User user = c.user();
        List<Map<String, Object>> received;
        try {
            received = server.gson.fromJson(c.request.getBody().clone().readUtf8(),
                    new TypeToken<List<Map<String, Object>>>() {}.getType());
        } catch (JsonParseException e) {
            return server.error(400, "数据格式错误");
        }
        if (received == null) {
            return server.error(400, "没有数据");
        }
        for (Map<String, Object> reading : received) {
            reading.put("uploadedBy", user.account);
            readings.add(reading);
        }
        return server.json(StubServer.mapOf("code", 200, "count", received.size()));
    }
}
