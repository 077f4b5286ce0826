/*
 * Part of the backend stand-in: the student card. The portal answers the card's study-time state,
 * the school's switch for the card's school management and the businesses a card may use; the
 * card providers' platforms (Telpo, Wotewode) issue tokens and the security-guard pages, which
 * are served here too. A card is the "patCard" of a student's detail, its provider
 * "cardProvider", and "tianBoECard" marks a card the Telpo platform holds.
 */
package com.valrivel.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;

public class EscardRoutes {
    /** The codes of every business a card can have. */
    public static final String ALL_BUSINESS = "1003,1004,1005,1007,1111";
    /** Bytes of a sign made with the Telpo platform's 1024-bit RSA key. */
    private static final int SIGN_BYTES = 128;

    private final StubServer server;
    /** Study-time switch per student account: "1" on; none is off. */
    public final Map<String, String> studyTime = new HashMap<>();
    /** The school switch for the card's school management per school (orgId): 0 restricts; none is 1. */
    public final Map<String, Integer> schoolSwitch = new HashMap<>();
    /** Business codes per card number; a card with none has {@link #ALL_BUSINESS}, one with "" no config entry. */
    public final Map<String, String> business = new HashMap<>();
    /** Telpo tokens issued, each with the manufacturer id it was issued to. */
    public final Map<String, String> telpoTokens = new HashMap<>();
    /** Wotewode tokens issued, each with its card number. */
    public final Map<String, String> wotewodeTokens = new HashMap<>();
    /** Seconds a Wotewode token lives. */
    public long wotewodeSeconds = 7200;

    EscardRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/escard/studytime", this::studyTime);
        server.route("GET /gw/escard/permission", this::permission);
        server.route("GET /gw/escard/business", this::business);
        server.route("POST /escard/telpo/token", this::telpoToken);
        server.route("POST /escard/telpo/verifyUser", this::telpoVerify);
        server.route("GET /escard/wotewode/security", this::wotewodeSecurity);
        server.route("GET /escard/guard", c -> guardPage(byCard(c.query("cardNo"), "6")));
        server.route("GET /escard/telpo/guard", c -> guardPage(telpoTokens.containsKey(c.query("accessToken"))
                ? byCard(c.query("imei"), "5") : null));
        server.route("GET /escard/wotewode/index", c -> guardPage(byCard(wotewodeTokens.get(c.query("accessToken")), "9")));
    }

    void reset() {
        studyTime.clear();
        schoolSwitch.clear();
        business.clear();
        telpoTokens.clear();
        wotewodeTokens.clear();
        wotewodeSeconds = 7200;
    }

    private MockResponse studyTime(StubServer.Call c) {
        StubServer.User student = cardStudent(c.user());
        if (student == null) {
            return server.json(StubServer.mapOf("code", "404", "message", "没有学生信息"));
        }
        return server.json(StubServer.mapOf("code", "200", "message", "ok",
                "data", StubServer.mapOf("studyTimeSwitch", studyTime.getOrDefault(student.account, "0"))));
    }

    private MockResponse permission(StubServer.Call c) {
        StubServer.User student = cardStudent(c.user());
        if (student == null) {
            return server.json(StubServer.mapOf("success", false, "message", "没有学生信息"));
        }
        return server.json(StubServer.mapOf("success", true, "message", "ok",
                "data", StubServer.mapOf("val", schoolSwitch.getOrDefault(student.orgId, 1))));
    }

    private MockResponse business(StubServer.Call c) {
        StubServer.User student = cardStudent(c.user());
        String cardNo = c.query("cardNo");
        if (student == null || cardNo == null || !cardNo.equals(String.valueOf(student.detail.get("patCard")))) {
            return server.json(StubServer.mapOf("success", false, "message", "不是本人或孩子的学生证"));
        }
        String codes = business.getOrDefault(cardNo, ALL_BUSINESS);
        return server.json(StubServer.mapOf("success", true, "message", "ok", "data", codes.isEmpty() ? StubServer.list()
                : StubServer.list(StubServer.mapOf("cardNo", cardNo, "business", codes))));
    }

    /** A token for a manufacturer id with a sign of the platform's key size (the stub has no private key to check it). */
    private MockResponse telpoToken(StubServer.Call c) {
        String manufactorId;
        byte[] sign;
        try {
            JsonObject body = JsonParser.parseString(c.request.getBody().clone().readUtf8()).getAsJsonObject();
            manufactorId = body.has("manufactorId") ? body.get("manufactorId").getAsString() : "";
            sign = Base64.getDecoder().decode(body.has("sign") ? body.get("sign").getAsString() : "");
        } catch (JsonSyntaxException | IllegalStateException | IllegalArgumentException e) {
            return server.json(StubServer.mapOf("code", 40000, "msg", "请求格式错误"));
        }
        if (manufactorId.isEmpty() || sign.length != SIGN_BYTES) {
            return server.json(StubServer.mapOf("code", 40001, "msg", "签名无效"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        telpoTokens.put(token, manufactorId);
        return server.json(StubServer.mapOf("code", 0, "msg", "ok", "data", StubServer.mapOf("accessToken", token)));
    }

    private MockResponse telpoVerify(StubServer.Call c) {
        Map<String, String> form = c.form();
        String token = form.get("accessToken");
        if (token == null || !telpoTokens.containsKey(token)) {
            return server.json(StubServer.mapOf("code", 40100, "msg", "token无效"));
        }
        String imei = form.get("imei");
        StubServer.User student = byCard(imei, "5");
        if (student == null || !Boolean.TRUE.equals(student.detail.get("tianBoECard"))) {
            return server.json(StubServer.mapOf("code", 40004, "msg", "学生证未在平台注册"));
        }
        HttpUrl page = HttpUrl.get(server.url() + "/escard/telpo/guard").newBuilder()
                .addQueryParameter("accessToken", token)
                .addQueryParameter("imei", imei)
                .addQueryParameter("url", form.get("url"))
                .build();
        return server.json(StubServer.mapOf("code", 0, "msg", "ok", "data", StubServer.mapOf("redirectUrl", page.toString())));
    }

    private MockResponse wotewodeSecurity(StubServer.Call c) {
        String cardNo = c.query("cardNo");
        StubServer.User student = byCard(cardNo, "9");
        if (student == null || !String.valueOf(student.detail.get("studentNumber")).equals(c.query("studentNumber"))) {
            return server.json(StubServer.mapOf("code", 1, "msg", "学生证未在平台注册"));
        }
        String userId = c.query("userId");
        if (userId == null || userId.isEmpty()) {
            return server.json(StubServer.mapOf("code", 2, "msg", "缺少用户"));
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        wotewodeTokens.put(token, cardNo);
        return server.json(StubServer.mapOf("code", 0, "msg", "ok", "data", StubServer.mapOf(
                "indexUrl", server.url() + "/escard/wotewode/index", "accessToken", token, "expiresIn", wotewodeSeconds)));
    }

    private MockResponse guardPage(StubServer.User student) {
        if (student == null) {
            return server.error(404, "学生证不存在");
        }
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body><h1>安全守护</h1><p>" + student.realName + " · 学生证 "
                        + student.detail.get("patCard") + "</p></body></html>");
    }

    /** The student whose card the user sees: the student, or the child in a parent's detail. */
    private StubServer.User cardStudent(StubServer.User user) {
        if ("4".equals(user.type)) {
            return user;
        }
        Object child = user.detail.get("stuInfo");
        if (child instanceof Map) {
            Object number = ((Map<?, ?>) child).get("studentNumber");
            for (StubServer.User candidate : server.users.values()) {
                if ("4".equals(candidate.type) && number != null && number.equals(candidate.detail.get("studentNumber"))) {
                    return candidate;
                }
            }
        }
        return user.children.isEmpty() ? null : server.user(user.children.get(0));
    }

    /** The student with this card number from this provider, or null. */
    private StubServer.User byCard(String cardNo, String provider) {
        if (cardNo == null) {
            return null;
        }
        for (StubServer.User user : server.users.values()) {
            if ("4".equals(user.type) && cardNo.equals(user.detail.get("patCard"))
                    && provider.equals(user.detail.get("cardProvider"))) {
                return user;
            }
        }
        return null;
    }
}
