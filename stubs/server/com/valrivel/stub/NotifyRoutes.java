/*
 * Part of the backend stand-in: the notices per account (paged, newest first), their detail
 * pages and attached files, and the notice templates (by kind) that teachers start from.
 */
package com.valrivel.stub;

import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class NotifyRoutes {
    private final StubServer server;
    /** Every notice, oldest first; each names its account and lists its attachments' ids. */
    public final List<Map<String, Object>> notices = new ArrayList<>();
    /** The attachments by id: name and content. */
    final Map<String, Attachment> attachments = new LinkedHashMap<>();
    /** The template kinds (id to name), in order. */
    public final Map<Integer, String> mouldTypes = new LinkedHashMap<>();
    /** The templates, each naming its kind ("typeId"). */
    public final List<Map<String, Object>> moulds = new ArrayList<>();
    private int nextId;

    NotifyRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/notice/page", this::page);
        server.route("GET /gw/notice/detail", this::detail);
        server.route("GET /gw/notice/file", this::file);
        server.route("GET /gw/notice/mould/types", c -> {
            teacher(c);
            List<Object> types = new ArrayList<>();
            mouldTypes.forEach((id, name) -> types.add(StubServer.mapOf("id", id, "name", name)));
            return server.json(StubServer.mapOf("code", 200, "data", types));
        });
        server.route("GET /gw/notice/mould/list", c -> {
            teacher(c);
            String typeId = c.query("typeId");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> mould : moulds) {
                if (String.valueOf(mould.get("typeId")).equals(typeId)) {
                    list.add(StubServer.mapOf("id", mould.get("id"), "title", mould.get("title"), "content", mould.get("content")));
                }
            }
            return server.json(StubServer.mapOf("code", 200, "data", list));
        });
    }

    /** Back to the seeded notices (two for parent01, one for teacher01) and template kinds. */
    synchronized void reset() {
        notices.clear();
        attachments.clear();
        mouldTypes.clear();
        moulds.clear();
        nextId = 1;
        String trip = add("parent01", "春季研学活动安排", "本周五组织三年级春季研学，请家长为孩子准备午餐和饮用水。", "李老师");
        attach(trip, "研学安排.txt", "集合：周五 7:30 校门口\n返校：16:00\n".getBytes(StandardCharsets.UTF_8));
        add("parent01", "期中家长会通知", "期中家长会定于下周三 15:00 在各班教室召开。", "教务处");
        add("teacher01", "教研活动通知", "本周四下午第三节课进行语文组教研活动。", "教务处");
        addMould(1, "放假通知", "劳动节放假通知", "根据上级安排，五一劳动节放假 5 天，请家长做好孩子假期安全教育。");
        addMould(1, "放假通知", "寒假放假通知", "本学期于 1 月 20 日结束，寒假期间请督促孩子按时完成作业。");
        addMould(2, "安全教育", "防溺水安全提醒", "夏季来临，请教育孩子不私自下水游泳，不到无安全设施的水域玩耍。");
        addMould(3, "家长会", "家长会邀请", "诚邀您参加本学期家长会，时间：___，地点：___。");
    }

    /** Stores a notice for the account, sent now, and returns its id. */
    public synchronized String add(String account, String title, String content, String sender) {
        String id = "n" + nextId++;
        notices.add(StubServer.mapOf("account", account, "id", id, "title", title, "content", content, "sender", sender,
                "sendTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()),
                "attachments", new ArrayList<String>()));
        return id;
    }

    /** Attaches a file to the notice and returns the attachment's id. */
    @SuppressWarnings("unchecked")
    public synchronized String attach(String noticeId, String name, byte[] content) {
        String id = "f" + nextId++;
        attachments.put(id, new Attachment(name, content));
        ((List<String>) notice(noticeId).get("attachments")).add(id);
        return id;
    }

    /** Adds a template of the kind (created with the name if new). */
    public synchronized void addMould(int typeId, String typeName, String title, String content) {
        mouldTypes.putIfAbsent(typeId, typeName);
        moulds.add(StubServer.mapOf("typeId", typeId, "id", "t" + nextId++, "title", title, "content", content));
    }

    private Map<String, Object> notice(String id) {
        for (Map<String, Object> notice : notices) {
            if (notice.get("id").equals(id)) {
                return notice;
            }
        }
        return null;
    }

    /** Page {@code page} (from 1) of {@code size} of the account's notices, newest first, and their total. */
    private MockResponse page(StubServer.Call c) {
        String account = c.user().account;
        int page = Integer.parseInt(c.query("page"));
        int size = Integer.parseInt(c.query("size"));
        if (page < 1 || size < 1) {
            return server.error(400, "page 与 size 须大于 0");
        }
        List<Map<String, Object>> mine = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (account.equals(notices.get(i).get("account"))) {
                mine.add(notices.get(i));
            }
        }
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            data.add(answer(mine.get(i)));
        }
        return server.json(StubServer.mapOf("code", 200, "total", mine.size(), "data", data));
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> answer(Map<String, Object> notice) {
        List<Object> files = new ArrayList<>();
        for (String id : (List<String>) notice.get("attachments")) {
            Attachment attachment = attachments.get(id);
            files.add(StubServer.mapOf("name", attachment.name, "url", server.url() + "/gw/notice/file?id=" + id,
                    "fileType", attachment.extension(), "size", attachment.content.length));
        }
        return StubServer.mapOf("id", notice.get("id"), "title", notice.get("title"), "content", notice.get("content"),
                "sender", notice.get("sender"), "sendTime", notice.get("sendTime"), "attachments", files);
    }

    /** The notice as a web page (the app's web screen opens it). */
    @SuppressWarnings("unchecked")
    private MockResponse detail(StubServer.Call c) {
        Map<String, Object> notice = notice(String.valueOf(c.query("id")));
        if (notice == null) {
            return server.error(404, "通知不存在");
        }
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(escape(notice.get("title"))).append("</title></head><body><h1>").append(escape(notice.get("title")))
                .append("</h1><p>").append(escape(notice.get("sender"))).append(" ").append(escape(notice.get("sendTime")))
                .append("</p><div>").append(escape(notice.get("content"))).append("</div><ul>");
        for (String id : (List<String>) notice.get("attachments")) {
            html.append("<li><a href=\"/gw/notice/file?id=").append(id).append("\">")
                    .append(escape(attachments.get(id).name)).append("</a></li>");
        }
        html.append("</ul></body></html>");
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(html.toString());
    }

    /** An attachment's content, typed by its name. */
    private MockResponse file(StubServer.Call c) {
        Attachment attachment = attachments.get(String.valueOf(c.query("id")));
        if (attachment == null) {
            return server.error(404, "附件不存在");
        }
        String type = URLConnection.guessContentTypeFromName(attachment.name);
        return new MockResponse().setHeader("Content-Type", type == null ? "application/octet-stream" : type)
                .setBody(new Buffer().write(attachment.content));
    }

    private static void teacher(StubServer.Call c) {
        if (!"2".equals(c.user().type)) {
            throw new StubServer.Refused(403, "仅教师可使用通知模板");
        }
    }

    private static String escape(Object text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static class Attachment {
        final String name;
        final byte[] content;

        Attachment(String name, byte[] content) {
            this.name = name;
            this.content = content;
        }

        String extension() {
            int dot = name.lastIndexOf('.');
            return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        }
    }
}
