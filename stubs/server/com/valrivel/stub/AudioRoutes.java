/*
 * Part of the backend stand-in: the resource server's audio files, as the app's players fetch them
 * (AudioPlayService sends the access token both as the "authorization" header and as the cookie
 * "ut"). A clip is a silent 8 kHz 16-bit mono WAV of its length, built when it is asked for.
 */
package com.valrivel.stub;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class AudioRoutes {
    public static final String PATH = "/gw/audio/file";
    private static final int SAMPLE_RATE = 8000;

    private final StubServer server;
    /** Seconds of each clip by its name. */
    public final Map<String, Integer> clips = new LinkedHashMap<>();

    AudioRoutes(StubServer server) {
        this.server = server;
        server.route("GET " + PATH, this::file);
    }

    void reset() {
        clips.clear();
        clips.put("lesson-1.wav", 3);
        clips.put("lesson-2.wav", 2);
    }

    /** The URL the clip of that name is served at. */
    public String url(String name) {
        return server.url() + PATH + "?name=" + name;
    }

    private MockResponse file(StubServer.Call c) {
        // The token of the "authorization" header must be one the server issued, and the "ut"
        // cookie must carry the same token.
        c.user();
        String token = c.request.getHeader("authorization").replaceFirst("^Bearer\\s+", "");
        String cookie = c.request.getHeader("Cookie");
        if (cookie == null || !(";" + cookie.replace(" ", "") + ";").contains(";ut=" + token + ";")) {
            return server.error(401, "缺少登录凭证");
        }
        Integer seconds = clips.get(c.query("name"));
        if (seconds == null) {
            return server.error(404, "没有该音频");
        }
        return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(wav(seconds)));
    }

    /** A silent PCM WAV: RIFF header, fmt chunk, data chunk. */
    public static byte[] wav(int seconds) {
        int dataSize = seconds * SAMPLE_RATE * 2;
        ByteBuffer b = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataSize).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataSize);
        return b.array();
    }
}
