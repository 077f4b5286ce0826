/*
 * Part of the backend stand-in: what the main screen asks at start-up: the user's platform, the
 * UI config and its version, the app's newest version, the password and product-grant checks,
 * the push binding and the usage statistics.
 */
package com.valrivel.stub;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

public class MainRoutes {
    private static final List<String> COMMON_PASSWORDS = Arrays.asList("123456", "111111", "12345678", "password", "000000");
    private final StubServer server;

    /** The UI config's version and its tabs and me items per client type (teacher, parent, student). */
    public String uiConfigVersion;
    public final Map<String, Map<String, Object>> uiConfigs = new HashMap<>();
    /** The app's newest version. */
    public Map<String, Object> appVersion;
    /** Product suites per account: each {suitesState, tip, needTip}. */
    public final Map<String, List<Map<String, Object>>> suites = new HashMap<>();
    /** Push device tokens bound per account. */
    public final Map<String, String> pushTokens = new HashMap<>();
    /** Usage events received, each with the account that sent it. */
    public final List<Map<String, Object>> events = new ArrayList<>();

    MainRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/bizpop/platform", c -> server.json(StubServer.mapOf("data",
                StubServer.mapOf("host", "bizpop-" + c.user().areaId))));
        server.route("POST /gw/uiconfig/version", c -> {
            c.user();
            return server.json(StubServer.mapOf("data", StubServer.mapOf("version", uiConfigVersion)));
        });
        server.route("POST /gw/uiconfig/config", this::uiConfig);
        server.route("GET /gw/app/version", c -> server.json(StubServer.mapOf("data", appVersion)));
        server.route("GET /gw/user/password/check", c -> server.json(StubServer.mapOf("data", strength(c.user().password))));
        server.route("GET /gw/pdgrant/check", c -> server.json(StubServer.mapOf("code", "200", "message", "操作成功",
                "data", StubServer.mapOf("prodSuitesStateUserList", suites.getOrDefault(c.user().account, new ArrayList<>())))));
        server.route("POST /gw/push/um/bind", c -> {
            StubServer.User user = c.user();
            String token = JsonParser.parseString(c.request.getBody().clone().readUtf8()).getAsJsonObject().get("deviceToken").getAsString();
            pushTokens.put(user.account, token);
            return server.json(StubServer.mapOf("code", 200));
        });
        server.route("POST /gw/stats/events", c -> {
            String account = c.user().account;
            JsonParser.parseString(c.request.getBody().clone().readUtf8()).getAsJsonArray().forEach(e ->
                    events.add(StubServer.mapOf("account", account, "event", e.getAsJsonObject().get("event").getAsString())));
            return server.json(StubServer.mapOf("code", 200));
        });
    }

    void reset() {
        uiConfigVersion = "v1.0.0";
        appVersion = StubServer.mapOf("version", "1.0.0", "publishText", "", "apkUrl", server.url() + "/app.apk", "forceUpdate", false);
        suites.clear();
        pushTokens.clear();
        events.clear();
        uiConfigs.clear();
        for (String type : new String[]{"teacher", "parent", "student"}) {
            uiConfigs.put(type, StubServer.mapOf("tabs", StubServer.list(
                    tab("sy", "首页", "main_tab_home", "/main/fragment/blank"),
                    tab("wd", "我的", "main_tab_me", "/me/fragment/parent")), "me", meRows(type)));
        }
    }

    /** The me page's groups as the app ships them: the page's own values, the app's screens, settings. */
    private static List<Object> meRows(String type) {
        List<Object> screens = StubServer.list();
        if (!"teacher".equals(type)) {
            screens.add(meRow("escard", "学生证", "/EsCard/EscardActivity"));
        }
        screens.add(meRow("call", "通话记录", "/Call/CallRecordsActivity"));
        return StubServer.list(StubServer.list(meRow("uber", "我的优币", ""), meRow("score", "综合积分", ""), meRow("class", "班级", "")),
                screens, StubServer.list(meRow("setting", "设置", "/Me/SettingActivity")));
    }

    private static Map<String, Object> meRow(String id, String title, String path) {
        return StubServer.mapOf("id", id, "title", title, "icon", "", "path", path, "param", "", "type", "");
    }

    private static Map<String, Object> tab(String id, String title, String icon, String path) {
        return StubServer.mapOf("id", id, "title", title, "icon", icon, "path", path, "param", "", "style", "", "login", false);
    }

    /** "1" a common password (must change), "2" short or of one kind of character (should), else "0". */
    private static String strength(String password) {
        if (COMMON_PASSWORDS.contains(password)) {
            return "1";
        }
        boolean letters = password.matches(".*[A-Za-z].*");
        boolean digits = password.matches(".*[0-9].*");
        return password.length() < 8 || !(letters && digits) ? "2" : "0";
    }

    /** The whole config of the type the request's user gets (teacher app, parent or student). */
    private MockResponse uiConfig(StubServer.Call c) {
        StubServer.User user = c.user();
        String type = "2".equals(user.type) ? "teacher" : "0".equals(user.type) ? "parent" : "student";
        return server.json(StubServer.mapOf("success", true, "data", uiConfigs.get(type)));
    }
}
