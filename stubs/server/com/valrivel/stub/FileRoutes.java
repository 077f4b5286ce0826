/*
 * Part of the backend stand-in: the file server that web pages name for their uploads and
 * downloads. An upload carries the user's access token in the "token" header (as the web bridge's
 * uploader sends it) and is stored with the server's other uploads; a stored file is served by name.
 */
package com.valrivel.stub;

import java.net.URLConnection;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class FileRoutes {
    public static final String PATH = "/files";

    private final StubServer server;

    FileRoutes(StubServer server) {
        this.server = server;
        server.route("POST " + PATH, this::upload);
        server.route("GET " + PATH, this::file);
    }

    /** Takes only a live access token that the server issued. */
    private MockResponse upload(StubServer.Call c) {
        StubServer.Token token = server.tokens.get(String.valueOf(c.request.getHeader("token")));
        if (token == null || token.refresh || token.expired()) {
            return server.error(401, "登录已过期，请重新登录");
        }
        return server.upload(c);
    }

    private MockResponse file(StubServer.Call c) {
        byte[] bytes = server.uploads.get(String.valueOf(c.query("name")));
        if (bytes == null) {
            return server.error(404, "没有该文件");
        }
        String type = URLConnection.guessContentTypeFromName(c.query("name"));
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new Buffer().write(bytes));
    }
}
