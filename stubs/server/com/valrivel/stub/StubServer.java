/*
 * Stand-in for the app's backend servers (portal, login/token, user centre, area, upload), written
 * from the app's calls: one in-process HTTP server on 127.0.0.1 at a free port. It holds users,
 * tokens and uploads in memory and computes every answer from the request.
 */
package com.valrivel.stub;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer {
    private static StubServer instance;

    private final MockWebServer server = new MockWebServer();
    private final Map<String, Function<Call, MockResponse>> routes = new HashMap<>();
    final Gson gson = new Gson();

    /** Seconds an issued access / refresh token lives; tests shorten them. */
    public long accessTokenSeconds = 7200;
    public long refreshTokenSeconds = 30 * 24 * 3600;

    private int requestsAtReset;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Token> tokens = new HashMap<>();
    public final MessageRoutes messages;
    public final PushRoutes push;
    public final TemperatureRoutes temperatures;
    public final MainRoutes main;
    public final UbiRoutes ubi;
    public final CallRoutes calls;
    public final CallApiRoutes callApi;
    public final ContactRoutes contacts;
    public final EscardRoutes escard;
    public final NotifyRoutes notices;
    public final AudioRoutes audio;
    public final VideoRoutes video;
    public final HelpRoutes help;
    public final ChatRoutes chat;
    public final WebRoutes web;
    public final ShareRoutes shares;
    public final FileRoutes files;
    /** Uploaded files by their stored name. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();

    /** The one server of this JVM, started on first use. */
    public static synchronized StubServer get() {
        if (instance == null) {
            instance = new StubServer();
        }
        return instance;
    }

    private StubServer() {
        routes.put("POST /gw/oauth/token", this::token);
        routes.put("POST /gw/oauth/switch", this::switchRole);
        routes.put("GET /gw/user/teacher/detail", c -> c.user().type.equals("2")
                ? json(mapOf("success", true, "data", c.user().detail)) : error(403, "不是教师账号"));
        routes.put("GET /gw/user/parent/detail", c -> userResponse(c, "0"));
        routes.put("GET /gw/user/student/detail", c -> userResponse(c, "4"));
        routes.put("GET /gw/user/children", this::children);
        routes.put("GET /gw/uber/info", c -> json(list(mapOf("unuse", String.valueOf(acting(c.user()).coins)))));
        routes.put("GET /gw/credit/quality", c -> json(mapOf("data", acting(c.user()).credits)));
        routes.put("GET /gw/uber/sign/status", c -> json(mapOf("result", acting(c.user()).signedToday ? 1 : 0)));
        routes.put("POST /gw/dk/result", c -> {
            c.user();
            return json(mapOf("code", 200, "id", c.form().get("id"), "result", c.form().get("result")));
        });
        routes.put("GET /gw/privacy/version", c -> json(mapOf("keywords", "20241201", "topic", "用户服务条款与隐私保护",
                "description", "我们更新了<a href=\"" + url() + "/privacy.html\">《用户隐私保护政策》</a>。")));
        routes.put("POST /gw/push/um/unbind", c -> {
            c.user().pushBound = false;
            return json(mapOf("code", 200));
        });
        routes.put("POST /gw/push/reg/clear", c -> {
            c.user().regId = null;
            return json(mapOf("code", 200));
        });
        routes.put("GET /gw/area/domains", this::areas);
        messages = new MessageRoutes(this);
        push = new PushRoutes(this);
        temperatures = new TemperatureRoutes(this);
        main = new MainRoutes(this);
        ubi = new UbiRoutes(this);
        calls = new CallRoutes(this);
        callApi = new CallApiRoutes(this);
        contacts = new ContactRoutes(this);
        escard = new EscardRoutes(this);
        notices = new NotifyRoutes(this);
        audio = new AudioRoutes(this);
        video = new VideoRoutes(this);
        help = new HelpRoutes(this);
        chat = new ChatRoutes(this);
        web = new WebRoutes(this);
        shares = new ShareRoutes(this);
        files = new FileRoutes(this);
        start();
        reset();
    }

    /** Adds a route, keyed "METHOD /path"; the feature route files call this. */
    void route(String methodAndPath, Function<Call, MockResponse> handler) {
        routes.put(methodAndPath, handler);
    }

    private void start() {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                Function<Call, MockResponse> route = routes.get(request.getMethod() + " " + request.getRequestUrl().encodedPath());
                if (route == null) {
                    return error(404, "no such path: " + request.getPath());
                }
                try {
                    synchronized (StubServer.this) {
                        return route.apply(new Call(request));
                    }
                } catch (Refused refused) {
                    return error(refused.status, refused.getMessage());
                }
            }
        });
        try {
            server.start(InetAddress.getByName("127.0.0.1"), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's base URL, e.g. http://127.0.0.1:40123 (no trailing slash). */
    public String url() {
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    /** Requests answered since the last reset. */
    public int requestCount() {
        return server.getRequestCount() - requestsAtReset;
    }

    /** Back to the seeded data: three users (parent, teacher, student) and no tokens. */
    public synchronized void reset() {
        requestsAtReset = server.getRequestCount();
        accessTokenSeconds = 7200;
        refreshTokenSeconds = 30 * 24 * 3600;
        users.clear();
        tokens.clear();
        uploads.clear();
        messages.messages.clear();
        messages.unavailable = false;
        push.reset();
        temperatures.readings.clear();
        main.reset();
        ubi.reset();
        calls.reset();
        callApi.reset();
        escard.reset();
        notices.reset();
        audio.reset();
        video.reset();
        help.reset();
        web.reset();
        shares.reset();
        User student = addUser("student01", "4", "王小明", "4403", "school-1");
        student.detail = mapOf("phone", "13800000003", "schoolName", "实验小学", "className", "2班",
                "classId", "class-32", "gradeName", "三年级", "gradeCode", "g3", "studyStageCode", "primary",
                "realName", "王小明", "studentNumber", "20240032", "schoolId", "school-1",
                "patCard", "860032", "cardProvider", "6", "ESCard", true, "tianBoECard", false);
        User parent = addUser("parent01", "0", "王芳", "4403", "school-1");
        parent.children.add(student.account);
        parent.detail = mapOf("phone", "13800000001", "stuInfo", student.detail);
        User teacher = addUser("teacher01", "2", "李老师", "4403", "school-1");
        teacher.detail = mapOf("phone", "13800000002", "schoolName", "实验小学", "allClassInfo", "三年级2班",
                "allStudyStageCode", "primary",
                "classList", list(mapOf("classId", "class-32", "className", "三年级2班", "gradeName", "三年级")));
        chat.reset();
    }

    public User addUser(String account, String type, String realName, String areaId, String orgId) {
        User user = new User(account, "uxin2024", type, realName, areaId, orgId);
        users.put(account, user);
        return user;
    }

    public User user(String account) {
        return users.get(account);
    }

    // ---- login and tokens -------------------------------------------------------------------

    private MockResponse token(Call c) {
        Map<String, String> form = c.form();
        String grant = form.get("grant_type");
        if ("password".equals(grant)) {
            User user = users.get(form.get("username"));
            if (user == null || !user.password.equals(form.get("password"))) {
                return error(400, "用户名或密码错误");
            }
            return json(issue(user, UUID.randomUUID().toString()));
        }
        Token refresh = tokens.get(form.get("refresh_token"));
        if ("refresh_token".equals(grant)) {
            if (refresh == null || !refresh.refresh || refresh.expired()) {
                return error(401, "刷新令牌无效或已过期");
            }
        } else if ("reauth".equals(grant)) {
            // An expired refresh token still re-authenticates the session it belongs to, as long
            // as the session is open and the account matches.
            if (refresh == null || !refresh.refresh || !refresh.user.account.equals(form.get("username"))
                    || !refresh.user.sessions.contains(refresh.session)) {
                return error(401, "登录已失效，请重新登录");
            }
        } else {
            return error(400, "unsupported grant_type");
        }
        revoke(refresh.session);
        return json(issue(refresh.user, refresh.session));
    }

    /** Issues an access and a refresh token for a session of the user. */
    private Map<String, Object> issue(User user, String session) {
        long now = System.currentTimeMillis();
        Token access = new Token(user, session, false, now + accessTokenSeconds * 1000);
        Token refresh = new Token(user, session, true, now + refreshTokenSeconds * 1000);
        tokens.put(access.value, access);
        tokens.put(refresh.value, refresh);
        if (!user.sessions.contains(session)) {
            user.sessions.add(session);
        }
        User biz = acting(user);
        return mapOf("access_token", access.value, "refresh_token", refresh.value, "token_type", "Bearer",
                "expires_in", accessTokenSeconds, "refresh_expires_in", refreshTokenSeconds,
                "userName", user.account, "bizUserName", biz.account, "bizRealName", biz.realName,
                "bizUserType", biz.type,
                "userinfo", mapOf("usertype", user.type, "orgId", user.orgId, "realname", user.realName, "areaId", user.areaId));
    }

    /** The user an account acts for: a parent's chosen child (else its first), else itself. */
    User acting(User user) {
        return user.bizChild != null ? users.get(user.bizChild) : !user.children.isEmpty() ? users.get(user.children.get(0)) : user;
    }

    private void revoke(String session) {
        tokens.values().removeIf(t -> t.session.equals(session));
    }

    /** Ends every session of the user (a logout elsewhere, or a kick). */
    public synchronized void endSessions(String account) {
        User user = users.get(account);
        for (String session : user.sessions) {
            revoke(session);
        }
        user.sessions.clear();
    }

    private MockResponse switchRole(Call c) {
        User parent = c.user();
        String child = c.form().get("child");
        if (!parent.children.contains(child)) {
            return error(403, "不能切换到该账号");
        }
        parent.bizChild = child;
        return json(issue(parent, UUID.randomUUID().toString()));
    }

    private MockResponse userResponse(Call c, String type) {
        User user = c.user();
        if (!user.type.equals(type)) {
            return json(mapOf("success", false, "message", "账号类型不符"));
        }
        return json(mapOf("success", true, "message", "ok", "data", user.detail));
    }

    private MockResponse children(Call c) {
        List<Object> children = new ArrayList<>();
        for (String account : c.user().children) {
            User child = users.get(account);
            children.add(mapOf("username", child.account, "realname", child.realName));
        }
        return json(mapOf("data", children));
    }

    private MockResponse areas(Call c) {
        String keyword = c.query("keyword");
        List<Object> areas = new ArrayList<>();
        for (String[] area : new String[][]{{"4403", "深圳市"}, {"4401", "广州市"}, {"1101", "北京市"}}) {
            if (keyword == null || area[1].contains(keyword)) {
                areas.add(mapOf("areaId", area[0], "areaName", area[1], "portal_url", url()));
            }
        }
        return json(mapOf("data", areas));
    }

    // ---- upload -----------------------------------------------------------------------------

    MockResponse upload(Call c) {
        if (c.request.getHeader("token") == null && c.request.getHeader("Authorization") == null) {
            return error(401, "缺少令牌");
        }
        List<Part> parts = Part.parse(c.request);
        List<Object> stored = new ArrayList<>();
        Map<String, String> fields = new LinkedHashMap<>();
        for (Part part : parts) {
            if (part.fileName != null) {
                uploads.put(part.fileName, part.body);
                stored.add(mapOf("name", part.fileName, "size", part.body.length, "url", url() + "/files?name=" + part.fileName));
            } else {
                fields.put(part.name, new String(part.body, StandardCharsets.UTF_8));
            }
        }
        if (stored.isEmpty()) {
            return error(400, "没有文件");
        }
        return json(mapOf("code", 200, "data", stored, "fields", fields));
    }

    // ---- answers ----------------------------------------------------------------------------

    MockResponse json(Object body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(body));
    }

    MockResponse error(int status, String message) {
        return json(mapOf("code", status, "message", message)).setResponseCode(status);
    }

    static Map<String, Object> mapOf(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static List<Object> list(Object... items) {
        List<Object> list = new ArrayList<>();
        for (Object item : items) {
            list.add(item);
        }
        return list;
    }

    /** A request as a route sees it. */
    class Call {
        final RecordedRequest request;
        private Map<String, String> form;

        Call(RecordedRequest request) {
            this.request = request;
        }

        String query(String name) {
            return request.getRequestUrl().queryParameter(name);
        }

        /** The url-encoded form fields of the body. */
        Map<String, String> form() {
            if (form == null) {
                form = new HashMap<>();
                for (String pair : request.getBody().clone().readUtf8().split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        try {
                            form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                        } catch (java.io.UnsupportedEncodingException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
            return form;
        }

        /** The user of the request's bearer token; refuses a missing, unknown or expired one. */
        User user() {
            String header = request.getHeader("Authorization");
            String value = header == null ? null : header.replaceFirst("^Bearer\\s+", "");
            Token token = value == null ? null : tokens.get(value);
            if (token == null || token.refresh || token.expired()) {
                throw new Refused(401, "登录已过期，请重新登录");
            }
            return token.user;
        }
    }

    /** An account of the stub. */
    public static class User {
        public final String account;
        public String password;
        public final String type;
        public final String realName;
        public final String areaId;
        public final String orgId;
        public Map<String, Object> detail = new LinkedHashMap<>();
        public final List<String> children = new ArrayList<>();
        /** The child a parent acts for, once chosen. */
        public String bizChild;
        final List<String> sessions = new ArrayList<>();
        public int coins = 120;
        public int credits = 86;
        public boolean signedToday;
        public boolean pushBound = true;
        public String regId;

        User(String account, String password, String type, String realName, String areaId, String orgId) {
            this.account = account;
            this.password = password;
            this.type = type;
            this.realName = realName;
            this.areaId = areaId;
            this.orgId = orgId;
        }
    }

    static class Token {
        final String value = UUID.randomUUID().toString().replace("-", "");
        final User user;
        final String session;
        final boolean refresh;
        final long expiresAt;

        Token(User user, String session, boolean refresh, long expiresAt) {
            this.user = user;
            this.session = session;
            this.refresh = refresh;
            this.expiresAt = expiresAt;
        }

        boolean expired() {
            return System.currentTimeMillis() >= expiresAt;
        }
    }

    /** A refusal a route throws; it becomes an error answer. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
