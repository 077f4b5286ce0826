/*
 * Part of the backend stand-in: the one-to-one chat. It keeps a conversation per pair of accounts
 * (a student's number names the student's card as a contact; messages of type 11 text, 21 image,
 * 31 voice, oldest first) and the chat's files. The caller is the user of the Bearer token; a
 * conversation's answer names the contact with the phone encrypted as the app's CryptoUtil reads
 * it, under the key the key helper derives from the app's package. Images are served as they are;
 * a voice file is played from the URL the audio route hands out, which takes the access token as
 * the "authorization" header and the "ut" cookie.
 */
package com.valrivel.stub;

import com.google.gson.reflect.TypeToken;
import com.valrivel.lib_base.util.NativeHelper;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

public class ChatRoutes {
    /** The app's package, which seeds its data key. */
    static final String APP_PACKAGE = "com.valrivel.app";
    private static final String FILE_PATH = "/gw/chat/file?name=";

    private final StubServer server;
    /** The conversations by their pair of accounts ("a|b", sorted), oldest message first. */
    public final Map<String, List<Map<String, Object>>> conversations = new LinkedHashMap<>();
    /** The chat's files by name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    /** While true the chat service refuses messages (it is down). */
    public boolean down;
    private int nextId;

    ChatRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/chat/messages", this::messages);
        server.route("POST /gw/chat/message", this::send);
        server.route("POST /gw/chat/upload", this::upload);
        server.route("GET /gw/chat/file", this::file);
        server.route("GET /gw/chat/audio/url", this::audioUrl);
        server.route("GET /gw/chat/voice", this::voice);
    }

    /** Back to one conversation between parent01 and teacher01: two texts and a voice message. */
    void reset() {
        conversations.clear();
        files.clear();
        down = false;
        nextId = 0;
        long now = System.currentTimeMillis();
        files.put("seed-voice.wav", AudioRoutes.wav(2));
        add(message("teacher01", "parent01", 11, now - 30 * 60_000L)).put("text", "王小明妈妈您好，今天的作业已经发到班级群。");
        add(message("parent01", "teacher01", 11, now - 20 * 60_000L)).put("text", "收到，谢谢李老师！");
        Map<String, Object> voice = add(message("teacher01", "parent01", 31, now - 10 * 60_000L));
        voice.put("audioPath", FILE_PATH + "seed-voice.wav");
        voice.put("audioDuration", 2);
    }

    /** The conversation of two accounts, oldest first (empty if they never wrote). */
    public List<Map<String, Object>> conversation(String a, String b) {
        return conversations.computeIfAbsent(pair(a, b), k -> new ArrayList<>());
    }

    /** The account's phone as the server sends it: encrypted under the app's data key. */
    public String encryptedPhone(String account) {
        Object phone = server.user(account).detail.get("phone");
        try {
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            String key = NativeHelper.getInstance().stringFromJNI(APP_PACKAGE);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv));
            byte[] sealed = cipher.doFinal(String.valueOf(phone).getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[16 + sealed.length];
            System.arraycopy(iv, 0, out, 0, 16);
            System.arraycopy(sealed, 0, out, 16, sealed.length);
            return Base64.getEncoder().encodeToString(out);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse messages(StubServer.Call c) {
        StubServer.User caller = c.user();
        String id = String.valueOf(c.query("contact"));
        StubServer.User contact = contact(id);
        if (contact == null) {
            return server.json(StubServer.mapOf("code", 404, "message", "没有该联系人"));
        }
        return server.json(StubServer.mapOf("code", 200, "message", "ok",
                "contact", StubServer.mapOf("username", id, "realName", contact.realName,
                        "phone", encryptedPhone(contact.account)),
                "data", conversation(caller.account, id)));
    }

    private MockResponse send(StubServer.Call c) {
        StubServer.User caller = c.user();
        if (down) {
            return server.error(503, "聊天服务暂不可用");
        }
        Map<String, Object> body = server.gson.fromJson(c.request.getBody().clone().readUtf8(),
                new TypeToken<Map<String, Object>>() {
                }.getType());
        String receiver = String.valueOf(body.get("receiver_id"));
        if (contact(receiver) == null) {
            return server.json(StubServer.mapOf("code", 404, "message", "没有该联系人"));
        }
        int type = number(body.get("msgType"));
        Map<String, Object> message = message(caller.account, receiver, type, System.currentTimeMillis());
        String refused = null;
        if (type == 11) {
            String text = (String) body.get("text");
            refused = text == null || text.trim().isEmpty() ? "消息不能为空" : text.length() > 500 ? "消息超过500字" : null;
            message.put("text", text);
        } else if (type == 21) {
            String path = (String) body.get("picPath");
            refused = storedFile(path) == null ? "图片未上传" : null;
            message.put("picPath", path);
            message.put("picPathType", 1);
        } else if (type == 31) {
            String path = (String) body.get("audioPath");
            int duration = number(body.get("audioDuration"));
            refused = storedFile(path) == null ? "语音未上传" : duration <= 0 ? "语音时长无效" : null;
            message.put("audioPath", path);
            message.put("audioDuration", duration);
        } else {
            refused = "不支持的消息类型";
        }
        if (refused != null) {
            return server.json(StubServer.mapOf("code", 400, "message", refused));
        }
        add(message);
        return server.json(StubServer.mapOf("code", 200, "message", "ok", "data", message));
    }

    private MockResponse upload(StubServer.Call c) {
        c.user();
        for (Part part : Part.parse(c.request)) {
            if (part.fileName != null && part.body.length > 0) {
                String name = "f" + (++nextId) + "-" + part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                files.put(name, part.body);
                return server.json(StubServer.mapOf("code", 200, "message", "ok",
                        "data", StubServer.mapOf("path", FILE_PATH + name)));
            }
        }
        return server.json(StubServer.mapOf("code", 400, "message", "没有文件"));
    }

    private MockResponse file(StubServer.Call c) {
        byte[] bytes = files.get(c.query("name"));
        if (bytes == null) {
            return server.error(404, "没有该文件");
        }
        return new MockResponse().setHeader("Content-Type", contentType(c.query("name"))).setBody(new Buffer().write(bytes));
    }

    private MockResponse audioUrl(StubServer.Call c) {
        c.user();
        String name = storedFile(c.query("path"));
        if (name == null) {
            return server.json(StubServer.mapOf("code", 404, "message", "没有该语音"));
        }
        return server.json(StubServer.mapOf("code", 200, "message", "ok",
                "data", StubServer.mapOf("url", server.url() + "/gw/chat/voice?name=" + name)));
    }

    private MockResponse voice(StubServer.Call c) {
        // As the audio route: an issued token as "authorization" and the same token as cookie "ut".
        c.user();
        String token = c.request.getHeader("authorization").replaceFirst("^Bearer\\s+", "");
        String cookie = c.request.getHeader("Cookie");
        if (cookie == null || !(";" + cookie.replace(" ", "") + ";").contains(";ut=" + token + ";")) {
            return server.error(401, "缺少登录凭证");
        }
        byte[] bytes = files.get(c.query("name"));
        if (bytes == null) {
            return server.error(404, "没有该语音");
        }
        return new MockResponse().setHeader("Content-Type", contentType(c.query("name"))).setBody(new Buffer().write(bytes));
    }

    /**
     * The user a contact id names: a login account, or a student's number, which names the
     * student's card (a contact of its own, with its own conversation).
     */
    private StubServer.User contact(String id) {
        for (StubServer.User user : server.users.values()) {
            if (user.account.equals(id) || "4".equals(user.type) && id.equals(user.detail.get("studentNumber"))) {
                return user;
            }
        }
        return null;
    }

    /** The stored file's name of a message path, or null when it names none. */
    private String storedFile(String path) {
        if (path == null || !path.startsWith(FILE_PATH)) {
            return null;
        }
        String name = path.substring(FILE_PATH.length());
        return files.containsKey(name) ? name : null;
    }

    private Map<String, Object> message(String sender, String receiver, int type, long time) {
        StubServer.User user = server.user(sender);
        return StubServer.mapOf("msgId", "m" + (++nextId), "msgType", type, "sender_id", sender,
                "sender_realName", user.realName, "receiver_id", receiver, "sendTime", time);
    }

    private Map<String, Object> add(Map<String, Object> message) {
        conversation((String) message.get("sender_id"), (String) message.get("receiver_id")).add(message);
        return message;
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase();
        return lower.endsWith(".png") ? "image/png" : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".wav") ? "audio/wav" : lower.endsWith(".amr") ? "audio/amr" : "application/octet-stream";
    }
}
