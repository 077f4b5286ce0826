/*
 * Part of the backend stand-in: the class circle (班级圈) that pages share to, and the resource
 * actions of a page's "more" menu. A share goes to classes the user may post to (a teacher's own
 * classes, a student's class, a parent's child's class) and becomes a post of that account, one
 * to any other class is refused with the answer's code;
 * a like counts once a day per account and resource; a favourite toggles.
 */
package com.valrivel.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.mockwebserver.MockResponse;

public class ShareRoutes {
    private final StubServer server;
    /** Class-circle posts in order, each {id, account, classIds, content, shareSource, resource...}. */
    public final List<Map<String, Object>> posts = new ArrayList<>();
    /** Likes given, as "account/resId/date". */
    public final Set<String> likes = new HashSet<>();
    /** Favourites, as "account/resId". */
    public final Set<String> favourites = new LinkedHashSet<>();

    ShareRoutes(StubServer server) {
        this.server = server;
        server.route("POST /gw/bjq/share", this::share);
        server.route("GET /gw/resource/like", this::like);
        server.route("POST /gw/resource/collect", this::collect);
    }

    void reset() {
        posts.clear();
        likes.clear();
        favourites.clear();
    }

    private MockResponse share(StubServer.Call c) {
        StubServer.User user = c.user();
        JsonObject body = JsonParser.parseString(c.request.getBody().clone().readUtf8()).getAsJsonObject();
        JsonArray classes = body.has("classList") && body.get("classList").isJsonArray() ? body.getAsJsonArray("classList") : new JsonArray();
        if (classes.size() == 0) {
            return server.error(400, "请选择班级");
        }
        Set<String> allowed = classesOf(user);
        List<String> classIds = new ArrayList<>();
        for (JsonElement element : classes) {
            String classId = string(element.getAsJsonObject(), "classId");
            if (!allowed.contains(classId)) {
                return server.json(StubServer.mapOf("code", 403, "message", "不能分享到班级 " + classId));
            }
            classIds.add(classId);
        }
        String id = "bjq-" + (posts.size() + 1);
        posts.add(StubServer.mapOf("id", id, "account", user.account, "classIds", classIds,
                "content", string(body, "content"),
                "shareSource", body.has("shareSource") ? body.get("shareSource").getAsInt() : 0,
                "resourceName", string(body, "resourceName"),
                "resourceMobileUrl", string(body, "resourceMobileUrl"),
                "resourcePosterUrl", string(body, "resourcePosterUrl"),
                "fileCode", body.has("otherFile") ? string(body.getAsJsonObject("otherFile"), "fileCode") : null));
        return server.json(StubServer.mapOf("code", 0, "message", "分享成功", "data", id));
    }

    /** The classes the user may post to. */
    private Set<String> classesOf(StubServer.User user) {
        Set<String> classes = new HashSet<>();
        Object list = user.detail.get("classList");
        if (list instanceof List) {
            for (Object info : (List<?>) list) {
                classes.add(String.valueOf(((Map<?, ?>) info).get("classId")));
            }
        }
        Object own = server.acting(user).detail.get("classId");
        if (own != null) {
            classes.add(String.valueOf(own));
        }
        return classes;
    }

    /** A like: data 1 when counted, 2 when the account liked the resource today already. */
    private MockResponse like(StubServer.Call c) {
        StubServer.User user = c.user();
        String resId = c.query("resId");
        if (resId == null || resId.isEmpty()) {
            return server.json(StubServer.mapOf("code", 400, "message", "缺少资源"));
        }
        boolean counted = likes.add(user.account + "/" + resId + "/" + LocalDate.now());
        return server.json(StubServer.mapOf("code", 200, "message", "ok", "data", counted ? 1 : 2));
    }

    /** Toggles the resource of the JSON body ({"resId"}) among the account's favourites. */
    private MockResponse collect(StubServer.Call c) {
        StubServer.User user = c.user();
        String body = c.request.getBody().clone().readUtf8();
        JsonObject json = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String resId = string(json, "resId");
        if (resId == null || resId.isEmpty()) {
            return server.json(StubServer.mapOf("code", 400, "message", "缺少资源"));
        }
        String key = user.account + "/" + resId;
        String msg;
        if (favourites.remove(key)) {
            msg = "已取消收藏";
        } else {
            favourites.add(key);
            msg = "收藏成功";
        }
        return server.json(StubServer.mapOf("code", 200, "message", "ok", "data", StubServer.mapOf("msg", msg)));
    }

    private static String string(JsonObject json, String name) {
        return json.has(name) && !json.get(name).isJsonNull() ? json.get(name).getAsString() : null;
    }
}
