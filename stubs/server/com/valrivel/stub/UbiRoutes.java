/*
 * Part of the backend stand-in: the UBI (user behaviour) reports of the portal,
 * `POST /ub/interface/data_report.jsp`, as UbiDataReporter sends them: a form with the report as
 * JSON in `p` and its signature in `random` (MD5 hex of account + area code + action). Each
 * accepted report adds its units to the account's coins and is counted per account and action; the
 * daily sign-in ("u_signin") is accepted once a day. The answer is the one-element JSON array the
 * reporter reads: result ("1" accepted, "0" refused), info, the units it earned (the account's coins
 * when refused) and the
 * report's time stamp.
 */
package com.valrivel.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;

public class UbiRoutes {
    private static final String[] REQUIRED = {"a", "ut", "ac", "ad", "at", "c", "n", "s"};

    private final StubServer server;
    /** Accepted reports per "account/action". */
    private final Map<String, Integer> counts = new HashMap<>();
    /** Every accepted report (the fields of `p`), in order. */
    public final List<Map<String, Object>> reports = new CopyOnWriteArrayList<>();

    public UbiRoutes(StubServer server) {
        this.server = server;
        server.route("POST /ub/interface/data_report.jsp", this::report);
    }

    /** How many reports of the action the account has had accepted. */
    public synchronized int count(String account, String action) {
        Integer count = counts.get(account + "/" + action);
        return count == null ? 0 : count;
    }

    public synchronized void reset() {
        counts.clear();
        reports.clear();
    }

    private MockResponse report(StubServer.Call c) {
        Map<String, String> form = c.form();
        String p = form.get("p");
        String random = form.get("random");
        if (p == null || random == null) {
            return answer("0", "缺少参数", "", 0);
        }
        JsonObject report;
        try {
            report = JsonParser.parseString(p).getAsJsonObject();
        } catch (RuntimeException e) {
            return answer("0", "数据格式错误", "", 0);
        }
        for (String key : REQUIRED) {
            if (!report.has(key) || report.get(key).isJsonNull()) {
                return answer("0", "缺少字段 " + key, "", 0);
            }
        }
        String account = report.get("a").getAsString();
        String area = report.get("ac").getAsString();
        String action = report.get("c").getAsString();
        String ad = report.get("ad").getAsString();
        if (!md5(account + area + action).equals(random)) {
            return answer("0", "签名错误", ad, 0);
        }
        StubServer.User user = server.user(account);
        if (user == null) {
            return answer("0", "用户不存在", ad, 0);
        }
        if (!user.areaId.equals(area)) {
            return answer("0", "地区不符", ad, user.coins);
        }
        int units;
        try {
            units = "u".equals(report.get("at").getAsString()) ? 1 : report.get("n").getAsInt();
        } catch (RuntimeException e) {
            return answer("0", "数量错误", ad, user.coins);
        }
        if (units < 1) {
            return answer("0", "数量错误", ad, user.coins);
        }
        if ("u_signin".equals(action)) {
            if (user.signedToday) {
                return answer("0", "今日已签到", ad, user.coins);
            }
            user.signedToday = true;
        }
        synchronized (this) {
            counts.merge(account + "/" + action, 1, Integer::sum);
            Map<String, Object> fields = new HashMap<>();
            for (Map.Entry<String, JsonElement> field : report.entrySet()) {
                fields.put(field.getKey(), field.getValue().getAsString());
            }
            reports.add(fields);
        }
        user.coins += units;
        return answer("1", "成功", ad, units);
    }

    private MockResponse answer(String result, String info, String ad, int count) {
        return server.json(StubServer.list(StubServer.mapOf("result", result, "info", info, "count",
                String.valueOf(count), "ad", ad)));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
