/*
 * Part of the backend stand-in: the portal's web pages (H5) that the app's web windows show, built
 * from the request, and the portal's answer to a reachability check (HEAD /). While the portal is
 * down both fail with 503.
 */
package com.valrivel.stub;


import okhttp3.mockwebserver.MockResponse;

public class WebRoutes {
    public static final String PAGE = "/h5/page.html";

    private final StubServer server;
    /** While true the portal does not answer: its pages and its reachability check fail (503). */
    public boolean down;

    WebRoutes(StubServer server) {
        this.server = server;
        server.route("GET " + PAGE, this::page);
        server.route("HEAD /", c -> down ? server.error(503, "门户暂不可用") : new MockResponse());
    }

    void reset() {
        down = false;
    }

    /** The URL of a page with that title (and its own words under it). */
    public String url(String title) {
        try {
            return server.url() + PAGE + "?title=" + java.net.URLEncoder.encode(title, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A page titled by the "title" parameter, with the "text" parameter as its words. Its script
     * asks the app's JS core for the window id and keeps what the app sends it.
     */
    private MockResponse page(StubServer.Call c) {
        if (down) {
            return server.error(503, "门户暂不可用");
        }
        String title = escape(c.query("title") != null ? c.query("title") : "页面");
        String text = escape(c.query("text") != null ? c.query("text") : title);
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + title + "</title></head>\n<body><h1>" + title + "</h1><p>" + text + "</p>\n"
                + "<ul id=\"received\"></ul>\n<script>\n"
                + "function show(line) { var li = document.createElement('li'); li.textContent = line;"
                + " document.getElementById('received').appendChild(li); }\n"
                + "function onUxWindowId(id) { window.windowId = id; show('window ' + id); }\n"
                + "function onUxWindowMessage(json) { show('message ' + json); }\n"
                + "function onUxNativeMessage(type, params) { show(type + ' ' + params); }\n"
                + "if (window.UxinJsCore) { UxinJsCore.postMessage(JSON.stringify({method: 'getWindowId', params: {}})); }\n"
                + "</script></body></html>\n";
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html);
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
