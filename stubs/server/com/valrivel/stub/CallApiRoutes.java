/*
 * Part of the backend stand-in: the call server's HTTP side, written from the app's CallApi. It
 * keeps every call (a ring of CallRoutes is one; its room id is the call's id) and answers for the
 * account the app names by its number (the app sends no token on this API): the account's call in
 * progress, answering a call (its room's parameters), hanging up, and the account's call records,
 * paged, newest first.
 */
package com.valrivel.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import okhttp3.mockwebserver.MockResponse;

public class CallApiRoutes {
    /** A call's state, as the records name it. */
    public static final int RINGING = 0;
    public static final int CONNECTED = 1;
    public static final int ANSWERED = 2;
    public static final int UNANSWERED = 3;

    private final StubServer server;
    /** Every call, oldest first. */
    public final List<CallRecord> calls = new ArrayList<>();

    CallApiRoutes(StubServer server) {
        this.server = server;
        server.route("GET /gw/call/call", this::current);
        server.route("POST /gw/call/hangup", this::hangUp);
        server.route("GET /gw/call/rtc/params", this::rtcParams);
        server.route("GET /gw/call/records", this::records);
    }

    /** Back to no calls. */
    void reset() {
        synchronized (server) {
            calls.clear();
        }
    }

    /** A ring from the caller to the called account in the room: a new call, ringing. */
    void ring(String caller, String called, String roomId, int kind) {
        synchronized (server) {
            CallRecord call = find(roomId);
            if (call == null || call.status >= ANSWERED) {
                calls.add(new CallRecord(roomId, caller, called, kind, RINGING, System.currentTimeMillis()));
            }
        }
    }

    /** The call in the room ends (a hang-up from either side); a call that ended stays as it is. */
    void end(String roomId) {
        synchronized (server) {
            CallRecord call = find(roomId);
            if (call != null && call.status < ANSWERED) {
                call.endedAt = System.currentTimeMillis();
                call.status = call.status == CONNECTED ? ANSWERED : UNANSWERED;
            }
        }
    }

    /** Adds a call that is over: talked for {@code seconds}, or not answered (0); returns it. */
    public CallRecord add(String caller, String called, int kind, int seconds) {
        synchronized (server) {
            long now = System.currentTimeMillis();
            CallRecord call = new CallRecord(UUID.randomUUID().toString(), caller, called, kind,
                    seconds > 0 ? ANSWERED : UNANSWERED, now - seconds * 1000L);
            call.answeredAt = seconds > 0 ? call.startedAt : 0;
            call.endedAt = now;
            calls.add(call);
            return call;
        }
    }

    /** The latest call with the id, or null. */
    public CallRecord find(String callId) {
        synchronized (server) {
            for (int i = calls.size() - 1; i >= 0; i--) {
                if (calls.get(i).callId.equals(callId)) {
                    return calls.get(i);
                }
            }
            return null;
        }
    }

    /** The account of the request's number; refuses an unknown one. */
    private StubServer.User account(String number) {
        StubServer.User user = number == null ? null : server.user(number);
        if (user == null) {
            throw new StubServer.Refused(404, "没有该用户");
        }
        return user;
    }

    /** The account's latest call in progress (ringing or connected), or null. */
    private CallRecord inProgress(String account) {
        for (int i = calls.size() - 1; i >= 0; i--) {
            CallRecord call = calls.get(i);
            if (call.status < ANSWERED && (call.caller.equals(account) || call.called.equals(account))) {
                return call;
            }
        }
        return null;
    }

    private MockResponse current(StubServer.Call c) {
        String account = account(c.query("number")).account;
        CallRecord call = inProgress(account);
        if (call == null) {
            return server.error(404, "当前没有通话");
        }
        return server.json(StubServer.mapOf("code", 200, "data", answer(call, account)));
    }

    /** Ends the account's call in progress; the called account's sockets are told it ended. */
    private MockResponse hangUp(StubServer.Call c) {
        String account = account(c.form().get("number")).account;
        CallRecord call = inProgress(account);
        if (call == null) {
            return server.error(404, "当前没有通话");
        }
        end(call.callId);
        server.calls.hangUp(call.called, call.callId);
        return server.json(StubServer.mapOf("code", 200, "callId", call.callId, "duration", call.duration()));
    }

    /**
     * The room's parameters for a party of the call; the called account's answer connects a
     * ringing call.
     */
    private MockResponse rtcParams(StubServer.Call c) {
        String account = account(c.query("number")).account;
        CallRecord call = find(c.query("callId"));
        if (call == null) {
            return server.error(404, "通话不存在");
        }
        if (!call.caller.equals(account) && !call.called.equals(account)) {
            return server.error(403, "不是该通话的成员");
        }
        if (call.status >= ANSWERED) {
            return server.error(410, "通话已结束");
        }
        if (call.status == RINGING && call.called.equals(account)) {
            call.status = CONNECTED;
            call.answeredAt = System.currentTimeMillis();
        }
        String peer = call.caller.equals(account) ? call.called : call.caller;
        return server.json(StubServer.mapOf("code", 200, "roomId", call.callId, "userId", account, "peerId", peer,
                "callKind", call.kind, "userSig", call.signature(account)));
    }

    /** Page {@code page} (from 1) of {@code size} of the account's calls, newest first, and their total. */
    private MockResponse records(StubServer.Call c) {
        String account = account(c.query("number")).account;
        int page = Integer.parseInt(c.query("page"));
        int size = Integer.parseInt(c.query("size"));
        if (page < 1 || size < 1) {
            return server.error(400, "page 与 size 须大于 0");
        }
        List<CallRecord> mine = new ArrayList<>();
        for (int i = calls.size() - 1; i >= 0; i--) {
            CallRecord call = calls.get(i);
            if (call.caller.equals(account) || call.called.equals(account)) {
                mine.add(call);
            }
        }
        List<Object> data = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
            data.add(answer(mine.get(i), account));
        }
        return server.json(StubServer.mapOf("code", 200, "total", mine.size(), "data", data));
    }

    /** The call as the account sees it. */
    private Map<String, Object> answer(CallRecord call, String account) {
        boolean incoming = call.called.equals(account);
        StubServer.User peer = server.user(incoming ? call.caller : call.called);
        return StubServer.mapOf("callId", call.callId, "peerAccount", peer.account, "peerName", peer.realName,
                "incoming", incoming, "callKind", call.kind,
                "startTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(call.startedAt)),
                "duration", call.duration(), "status", call.status);
    }

    /** A call between two accounts. */
    public static class CallRecord {
        public final String callId;
        public final String caller;
        public final String called;
        /** 0 audio, 1 video. */
        public final int kind;
        public int status;
        public final long startedAt;
        public long answeredAt;
        public long endedAt;
        private final String secret = UUID.randomUUID().toString();

        CallRecord(String callId, String caller, String called, int kind, int status, long startedAt) {
            this.callId = callId;
            this.caller = caller;
            this.called = called;
            this.kind = kind;
            this.status = status;
            this.startedAt = startedAt;
        }

        /** Seconds talked (so far, while connected). */
        public int duration() {
            if (answeredAt == 0) {
                return 0;
            }
            return (int) (((endedAt == 0 ? System.currentTimeMillis() : endedAt) - answeredAt) / 1000);
        }

        /** The party's ticket to the room: made from the call's own random value, nothing else. */
        String signature(String account) {
            return UUID.nameUUIDFromBytes((secret + account).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toString();
        }
    }
}
