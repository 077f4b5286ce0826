/*
 * Stand-in for the native speech engine (libaiengine behind com.lanvatia.AIEngine), written from
 * the SDK's calls: a plain engine in Java. It keeps its engines by handle with the native
 * resources of the config, hands out a token id for each start, collects the fed 16-bit PCM
 * and on stop answers through the callback with a result JSON computed from that audio: its length
 * (against the reference text) and its level. Nothing is sent anywhere.
 */
package com.lanvatia;

import android.content.Context;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AIEngine {
    public static final int AIENGINE_MESSAGE_TYPE_JSON = 1;
    public static final int AIENGINE_MESSAGE_TYPE_BIN = 2;

    public static final int AIENGINE_OPT_GET_VERSION = 1;
    public static final int AIENGINE_OPT_GET_MODULES = 2;
    public static final int AIENGINE_OPT_GET_MAC_ADDR = 3;
    public static final int AIENGINE_OPT_GET_SERIAL_NUMBER = 4;
    public static final int AIENGINE_OPT_SET_VERSION_WRAP = 5;

    private static final String VERSION = "2.0.10";
    /** A frame is voiced when its RMS is over 1% of full scale (-40 dBFS). */
    private static final double VOICED_RMS = 327.68;

    /** The engine's answers: type is one of the AIENGINE_MESSAGE_TYPE_* constants. */
    public interface aiengine_callback {
        int run(byte[] id, int type, byte[] data, int size);
    }

    private static long lastHandle;
    private static final Map<Long, Core> cores = new HashMap<>();
    private static String versionWrap = "";

    /** One engine: its native resources and the session it runs. */
    private static class Core {
        JSONObject resources;
        Session session;
    }

    /** One evaluation: what was asked and the audio fed so far. */
    private static class Session {
        String tokenId;
        JSONObject request;
        JSONObject audio;
        aiengine_callback callback;
        final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
    }

    /** Returns the new engine's handle, or 0 when the config is not JSON. */
    public static synchronized long aiengine_new(String cfg, Context context) {
        try {
            JSONObject json = new JSONObject(cfg);
            Core core = new Core();
            core.resources = json.optJSONObject("native");
            cores.put(++lastHandle, core);
            return lastHandle;
        } catch (JSONException | NullPointerException e) {
            return 0;
        }
    }

    public static synchronized int aiengine_delete(long engine) {
        return cores.remove(engine) != null ? 0 : -1;
    }

    /**
     * Starts a session for param's request (its core type must have a native resource on disk)
     * and writes the session's token id, zero-terminated, into id.
     */
    public static synchronized int aiengine_start(long engine, String param, byte[] id, aiengine_callback callback, Context context) {
        Core core = cores.get(engine);
        if (core == null || core.session != null || callback == null) {
            return -1;
        }
        Session session = new Session();
        try {
            JSONObject json = new JSONObject(param);
            session.request = json.getJSONObject("request");
            session.audio = json.optJSONObject("audio");
            String coreType = session.request.getString("coreType");
            JSONObject resource = core.resources != null ? core.resources.optJSONObject(coreType) : null;
            if (resource == null || !new File(resource.optString("resDirPath")).exists()) {
                return -1;
            }
        } catch (JSONException | NullPointerException e) {
            return -1;
        }
        session.tokenId = UUID.randomUUID().toString().replace("-", "");
        session.callback = callback;
        byte[] token = session.tokenId.getBytes(StandardCharsets.UTF_8);
        if (token.length >= id.length) {
            return -1;
        }
        System.arraycopy(token, 0, id, 0, token.length);
        id[token.length] = 0;
        core.session = session;
        return 0;
    }

    public static synchronized int aiengine_feed(long engine, byte[] data, int size) {
        Core core = cores.get(engine);
        if (core == null || core.session == null || size < 0 || size > data.length) {
            return -1;
        }
        core.session.pcm.write(data, 0, size);
        return 0;
    }

    /** Ends the session and answers with its result (or an error when no audio came). */
    public static int aiengine_stop(long engine) {
        Session session;
        synchronized (AIEngine.class) {
            Core core = cores.get(engine);
            if (core == null || core.session == null) {
                return -1;
            }
            session = core.session;
            core.session = null;
        }
        byte[] answer;
        try {
            answer = score(session).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            return -1;
        }
        session.callback.run(session.tokenId.getBytes(StandardCharsets.UTF_8), AIENGINE_MESSAGE_TYPE_JSON,
                answer, answer.length);
        return 0;
    }

    public static synchronized int aiengine_cancel(long engine) {
        Core core = cores.get(engine);
        if (core == null) {
            return -1;
        }
        core.session = null;
        return 0;
    }

    /**
     * Options: the version and modules are written into data (returning the length), the version
     * wrap is kept, the MAC address is derived from the device id. A serial number (the vendor's
     * licence) is never issued: that option fails like any unknown one.
     */
    public static synchronized int aiengine_opt(long engine, int opt, byte[] data, int size) {
        String answer;
        switch (opt) {
            case AIENGINE_OPT_GET_VERSION:
                answer = "{\"version\":\"" + VERSION + "\",\"wrap\":\"" + versionWrap + "\"}";
                break;
            case AIENGINE_OPT_GET_MODULES:
                answer = "{\"modules\":[\"en.word.score\",\"en.sent.score\"]}";
                break;
            case AIENGINE_OPT_SET_VERSION_WRAP:
                versionWrap = new String(data, 0, Math.min(size, data.length), StandardCharsets.UTF_8);
                return 0;
            case AIENGINE_OPT_GET_MAC_ADDR: {
                int hash = deviceId(null).hashCode();
                byte[] mac = {0x02, 0x00, (byte) (hash >> 24), (byte) (hash >> 16), (byte) (hash >> 8), (byte) hash};
                System.arraycopy(mac, 0, data, 0, Math.min(mac.length, size));
                return Math.min(mac.length, size);
            }
            default:
                return -1;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= size) {
            return -1;
        }
        System.arraycopy(bytes, 0, data, 0, bytes.length);
        data[bytes.length] = 0;
        return bytes.length;
    }

    /** The device's id (Android id), zero-terminated in id. */
    public static int aiengine_get_device_id(byte[] id, Context context) {
        byte[] bytes = deviceId(context).getBytes(StandardCharsets.UTF_8);
        if (bytes.length >= id.length) {
            return -1;
        }
        System.arraycopy(bytes, 0, id, 0, bytes.length);
        id[bytes.length] = 0;
        return 0;
    }

    private static String cachedDeviceId;

    private static synchronized String deviceId(Context context) {
        if (cachedDeviceId == null && context != null) {
            cachedDeviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return cachedDeviceId != null ? cachedDeviceId : "unknown";
    }

    /**
     * Scores the fed audio (16-bit little-endian PCM, first channel): pron from its level (-50
     * dBFS gives 0, -10 dBFS 100), integrity from its voiced length against 600 ms a word of the
     * reference text, fluency from the share of voiced 20 ms frames.
     */
    private static JSONObject score(Session session) throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("tokenId", session.tokenId);
        answer.put("recordId", session.tokenId);
        answer.put("eof", 1);
        JSONObject audio = session.audio != null ? session.audio : new JSONObject();
        int sampleRate = audio.optInt("sampleRate", 16000);
        int frameBytes = audio.optInt("sampleBytes", 2) * audio.optInt("channel", 1);
        byte[] pcm = session.pcm.toByteArray();
        int samples = pcm.length / frameBytes;
        if (samples == 0) {
            answer.put("errId", 41030);
            answer.put("error", "no audio data");
            return answer;
        }
        int window = Math.max(1, sampleRate / 50);
        double sum = 0;
        double windowSum = 0;
        int frames = 0;
        int voiced = 0;
        for (int i = 0; i < samples; i++) {
            int at = i * frameBytes;
            double sample = (short) ((pcm[at] & 0xff) | (pcm[at + 1] << 8));
            sum += sample * sample;
            windowSum += sample * sample;
            if ((i + 1) % window == 0 || i == samples - 1) {
                int n = (i % window) + 1;
                frames++;
                if (Math.sqrt(windowSum / n) > VOICED_RMS) {
                    voiced++;
                }
                windowSum = 0;
            }
        }
        double rms = Math.sqrt(sum / samples);
        double dbfs = rms > 0 ? 20 * Math.log10(rms / 32768) : -96;
        long duration = samples * 1000L / sampleRate;
        long voicedMs = Math.min(duration, voiced * 20L);
        String refText = session.request.optString("refText").trim();
        int words = Math.max(1, refText.isEmpty() ? 1 : refText.split("\\s+").length);
        int pron = clamp((int) Math.round((dbfs + 50) * 2.5));
        int integrity = clamp((int) (voicedMs * 100 / (words * 600L)));
        int fluency = clamp(voiced * 100 / frames);
        int rank = session.request.optInt("rank", 100);
        int overall = (int) Math.round((pron * 0.5 + integrity * 0.3 + fluency * 0.2) * rank / 100);

        JSONObject result = new JSONObject();
        result.put("overall", overall);
        result.put("pron", pron);
        result.put("integrity", integrity);
        result.put("fluency", fluency);
        result.put("rank", rank);
        result.put("duration", duration);
        result.put("volume", Math.round(dbfs));
        answer.put("refText", refText);
        answer.put("coreType", session.request.optString("coreType"));
        answer.put("result", result);
        return answer;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(100, value));
    }
}
