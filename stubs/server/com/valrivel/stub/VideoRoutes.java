/*
 * Part of the backend stand-in: what the video screens ask of the portal.
 * - `GET /gw/media/<name>` (and `HEAD`): a stored media file, served only to a request that carries
 *   a valid access token, as the players send it: the `authorization` header (with or without
 *   "Bearer ") or the cookie `ut=<token>`. A `Range: bytes=<from>-[<to>]` gets that part (206 with
 *   Content-Range), a range past the end 416. The store starts with `video.mp4`, an MP4 box
 *   skeleton (ftyp + mdat) of MEDIA_SIZE bytes made from its name; `put` adds or replaces a file.
 * - `POST /ub/interface/user_credit_sys.jsp?sys=<n>` (CreditApiService): the coins of the account
 *   the bearer token acts for, as `{"result": coins, "sys": n}`; the UBI reports add to them.
 */
package com.valrivel.stub;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class VideoRoutes {
    /** Size of the seeded video.mp4. */
    public static final int MEDIA_SIZE = 256 * 1024;
    static final String MEDIA_PATH = "/gw/media/";

    private final StubServer server;
    /** Media files by name, served at {@link #MEDIA_PATH}name. */
    private final Map<String, byte[]> media = new LinkedHashMap<>();
    /** Media requests answered with bytes (200 or 206), by name. */
    private final Map<String, Integer> served = new LinkedHashMap<>();

    public VideoRoutes(StubServer server) {
        this.server = server;
        server.route("POST /ub/interface/user_credit_sys.jsp", this::credit);
        reset();
    }

    public synchronized void reset() {
        media.clear();
        served.clear();
        put("video.mp4", skeleton("video.mp4", MEDIA_SIZE));
    }

    /** Stores a media file and routes its URL. */
    public synchronized void put(String name, byte[] bytes) {
        media.put(name, bytes);
        server.route("GET " + MEDIA_PATH + name, c -> serve(c, name, true));
        server.route("HEAD " + MEDIA_PATH + name, c -> serve(c, name, false));
    }

    /** The full URL of a stored media file. */
    public String url(String name) {
        return server.url() + MEDIA_PATH + name;
    }

    public synchronized byte[] bytes(String name) {
        return media.get(name);
    }

    /** How many media requests for the name were answered with bytes since the last reset. */
    public synchronized int served(String name) {
        Integer count = served.get(name);
        return count == null ? 0 : count;
    }

    private synchronized MockResponse serve(StubServer.Call c, String name, boolean body) {
        byte[] bytes = media.get(name);
        if (bytes == null) {
            return server.error(404, "no such media: " + name);
        }
        if (viewer(c) == null) {
            return server.error(401, "登录已过期，请重新登录");
        }
        int from = 0;
        int to = bytes.length - 1;
        String range = c.request.getHeader("Range");
        boolean partial = range != null && range.startsWith("bytes=");
        if (partial) {
            String[] bounds = range.substring("bytes=".length()).split("-", -1);
            try {
                from = Integer.parseInt(bounds[0].trim());
                if (bounds.length > 1 && !bounds[1].trim().isEmpty()) {
                    to = Math.min(to, Integer.parseInt(bounds[1].trim()));
                }
            } catch (NumberFormatException e) {
                return server.error(400, "bad range: " + range);
            }
            if (from >= bytes.length || from > to) {
                return new MockResponse().setResponseCode(416).setHeader("Content-Range", "bytes */" + bytes.length);
            }
        }
        served.merge(name, 1, Integer::sum);
        int length = to - from + 1;
        MockResponse response = new MockResponse()
                .setResponseCode(partial ? 206 : 200)
                .setHeader("Content-Type", name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4")
                .setHeader("Accept-Ranges", "bytes");
        if (partial) {
            response.setHeader("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        }
        if (body) {
            response.setBody(new Buffer().write(bytes, from, length));
        } else {
            response.setHeader("Content-Length", length);
        }
        return response;
    }

    /** The account of the request's access token (authorization header or ut cookie), or null. */
    private StubServer.User viewer(StubServer.Call c) {
        String value = c.request.getHeader("Authorization");
        if (value != null) {
            value = value.replaceFirst("^Bearer\\s+", "");
        } else {
            String cookies = c.request.getHeader("Cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("ut")) {
                        value = pair[1];
                    }
                }
            }
        }
        StubServer.Token token = value == null ? null : server.tokens.get(value);
        return token == null || token.refresh || token.expired() ? null : token.user;
    }

    private MockResponse credit(StubServer.Call c) {
        StubServer.User user = server.acting(c.user());
        int sys;
        try {
            sys = Integer.parseInt(c.query("sys"));
        } catch (NumberFormatException e) {
            return server.error(400, "sys 参数错误");
        }
        return server.json(StubServer.mapOf("result", user.coins, "sys", sys));
    }

    /** An MP4 box skeleton: an ftyp box, then an mdat box whose payload repeats the name. */
    static byte[] skeleton(String name, int size) {
        byte[] bytes = new byte[size];
        Buffer head = new Buffer()
                .writeInt(20).writeUtf8("ftyp").writeUtf8("isom").writeInt(0x200).writeUtf8("isom")
                .writeInt(size - 20).writeUtf8("mdat");
        byte[] header = head.readByteArray();
        int offset = header.length;
        System.arraycopy(header, 0, bytes, 0, offset);
        byte[] pattern = name.getBytes(StandardCharsets.UTF_8);
        for (int i = offset; i < size; i++) {
            bytes[i] = pattern[(i - offset) % pattern.length];
        }
        return bytes;
    }
}
