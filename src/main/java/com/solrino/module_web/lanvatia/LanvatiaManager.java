/*
 * Owns at most one engine, and only main-thread code changes it. init builds the engine on a
 * worker thread. startEvaluat captures the current engine and starts a session, either from the
 * microphone after the record permission or by feeding a file on another worker. The engine's
 * listener posts the final or error result back through mainHandler. stopEvaluat ends a microphone
 * session so its last result arrives, cancelEvaluat drops it, and destoryEvaluat releases the
 * engine and marks the manager destroyed so an engine still being created is discarded.
 */
package com.solrino.module_web.lanvatia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvatia.aiengine.AssetExtractor;
import com.lanvatia.aiengine.AudioSource;
import com.lanvatia.aiengine.Engine;
import com.lanvatia.aiengine.EvalListener;
import com.lanvatia.aiengine.EvalResult;
import com.lanvatia.aiengine.RetValue;
import com.lanvatia.aiengine.EvalUser;
import com.lanvatia.recorder.RecordConfig;
import com.valrivel.lib_base.base.BaseApplication;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.PermissionUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * The web pages' speech evaluation over the Lanvatia engine. init unpacks the engine's resource
 * set (assets/lanvatia/eval.zip) and creates the engine with the app's keys; startEvaluat scores
 * the microphone through the SDK's recorder until stopEvaluat, or, when params name a recorded
 * WAV file ("path"), feeds that file. params: "content" is the reference text, "type" "word" or
 * "sentence". The last result (or an error) goes to the callback on the main thread.
 */
public class LanvatiaManager {
    private static final String RES_ASSET = "lanvatia/eval.zip";
    private static final String ENGINE_TYPE = "native";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Engine engine;
    /**
     * Set by destoryEvaluat and cleared by init; a create that finishes while it is set destroys
     * its engine and reports nothing.
     */
    private boolean destroyed;

    public void init(final EvalEngineCallBack callBack) {
        destroyed = false;
        // A second init while an engine exists answers at once without rebuilding it.
        if (engine != null) {
            callBack.engineResult("0", ENGINE_TYPE);
            return;
        }
        final Context context = BaseApplication.getInstance();
        EvalUser.setUserId(UserInfoUtils.getUserName());
        new Thread(() -> {
            File resRoot = new File(context.getFilesDir(), "lanvatia_res");
            // Unpacks the resource zip under files/lanvatia_res; a non-null return is the failure
            // reason, and then no config is loaded.
            String error = AssetExtractor.extractAll(context.getAssets(), new String[]{RES_ASSET}, resRoot, null);
            JSONObject resources = error == null ? AssetExtractor.loadNativeCfgJson(resRoot, new String[]{"eval"}) : null;
            JSONObject cfg = new JSONObject();
            try {
                cfg.put("native", resources);
            } catch (JSONException e) {
                error = e.getMessage();
            }
            // A failed unpack and a missing config both end here with "-1", the reason being the
            // extractor's message or a fixed text.
            if (resources == null || error != null) {
                String reason = error != null ? error : "load resources fail";
                mainHandler.post(() -> callBack.engineResult("-1", reason));
                return;
            }
            Engine.create(context, cfg, new Engine.EngineCallback() {
                @Override
                public void onSuccess(Engine created) {
                    mainHandler.post(() -> {
                        // Decided on the main thread: if destoryEvaluat ran meanwhile, or an
                        // earlier init already set an engine, the new one is destroyed.
                        if (destroyed || engine != null) {
                            created.destroy();
                        } else {
                            engine = created;
                        }
                        // A concurrent second init thus still reports success with the engine
                        // already kept; after destoryEvaluat nothing is reported.
                        if (!destroyed) {
                            callBack.engineResult("0", ENGINE_TYPE);
                        }
                    });
                }

                @Override
                public void onFail(RetValue ret) {
                    mainHandler.post(() -> callBack.engineResult("-1", ret.errorMsg));
                }
            });
        }, "lanvatia-init").start();
    }

    public void startEvaluat(Activity activity, JSONObject params, EvalResultCallBack callBack) {
        // Captured once, so a later destroy or re-init can be detected by comparing against it.
        final Engine current = engine;
        if (current == null) {
            callBack.getEvalResult(error(900005, "the engine is not ready: call setEvaluateAuth first"));
            return;
        }
        final JSONObject request;
        try {
            String type = params != null ? params.optString("type") : "";
            // type "sentence" selects sentence scoring; any other value, missing included, selects
            // word scoring.
            request = new JSONObject()
                    .put("coreProvideType", ENGINE_TYPE)
                    .put("app", new JSONObject())
                    .put("request", new JSONObject()
                            .put("coreType", "sentence".equals(type) ? "en.sent.score" : "en.word.score")
                            .put("refText", params != null ? params.optString("content") : "")
                            .put("rank", 100));
        } catch (JSONException e) {
            callBack.getEvalResult(error(900004, e.getMessage()));
            return;
        }
        // A non-empty path selects feed mode, which needs no record permission and reads the whole
        // file off the caller's thread.
        final String path = params != null ? params.optString("path") : "";
        if (!path.isEmpty()) {
            new Thread(() -> evaluateFile(current, activity, new File(path), request, callBack), "lanvatia-feed").start();
            return;
        }
        PermissionUtils.getInstance().request(activity, new String[]{Manifest.permission.RECORD_AUDIO}, false,
                new PermissionUtils.PermissionCallback() {
                    @Override
                    public void onGrant() {
                        AudioSource.BufferAudioSource source = new AudioSource.BufferAudioSource();
                        // The grant may come after destoryEvaluat or a new init; then engine no
                        // longer equals current and no session starts.
                        if (engine == current) {
                            // The microphone's format comes from the buffer source's own record
                            // config.
                            putAudio(request, source.recordConfig);
                            start(current, activity, source, request, callBack);
                        }
                    }

                    @Override
                    public void onDenied() {
                        callBack.getEvalResult(error(900007, "permission.RECORD_AUDIO not granted"));
                    }
                });
    }

    /** Feed mode: the file's samples (after a WAV header, whose format it takes) in one go. */
    private void evaluateFile(Engine current, Activity activity, File file, JSONObject request, EvalResultCallBack callBack) {
        byte[] bytes;
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            bytes = new byte[(int) in.length()];
            in.readFully(bytes);
        } catch (IOException e) {
            mainHandler.post(() -> callBack.getEvalResult(error(900002, "read fail: " + file)));
            return;
        }
        int offset = 0;
        RecordConfig format = new RecordConfig();
        // Only a RIFF file of at least 44 bytes has its header read; anything else counts as raw
        // PCM in RecordConfig's default format, from byte 0.
        if (bytes.length >= 44 && new String(bytes, 0, 4).equals("RIFF")) {
            // WAV header fields are little-endian: channels at bytes 22-23, sample rate at 24-27;
            // bytes 80 3E 00 00 there give 0x3E80 = 16000 Hz.
            format.channels = (bytes[22] & 0xff) | (bytes[23] & 0xff) << 8;
            format.sampleRate = (bytes[24] & 0xff) | (bytes[25] & 0xff) << 8 | (bytes[26] & 0xff) << 16 | (bytes[27] & 0xff) << 24;
            offset = 44;
        }
        putAudio(request, format);
        // start has already posted its own failure, so feed mode just returns.
        if (!start(current, activity, new AudioSource.DefaultAudioSource(), request, callBack)) {
            return;
        }
        byte[] samples = Arrays.copyOfRange(bytes, offset, bytes.length);
        // All samples go in one feed; stop then ends the session, and the final result comes
        // through the listener, not from here.
        RetValue fed = current.feed(samples, samples.length);
        // A failed feed skips stop and reports the feed's error; a failed stop is reported the
        // same way, after the session is cancelled.
        final RetValue ret = fed.errId == 0 ? current.stop() : fed;
        if (ret.errId != 0) {
            current.cancel();
            mainHandler.post(() -> callBack.getEvalResult(error(ret.errId, ret.errorMsg)));
        }
    }

    /** The request's audio section: 16-bit PCM of the given format. */
    private static void putAudio(JSONObject request, RecordConfig format) {
        // sampleBytes 2 fixes 16-bit samples; a mono 16000 Hz format gives pcm, 16000, 1, 2.
        try {
            request.put("audio", new JSONObject().put("audioType", "pcm").put("sampleRate", format.sampleRate)
                    .put("channel", format.channels).put("sampleBytes", 2));
        } catch (JSONException ignore) {
        }
    }

    private boolean start(Engine current, Activity activity, AudioSource source, JSONObject request, EvalResultCallBack callBack) {
        RetValue ret = current.start(activity, source, new StringBuilder(), request, new EvalListener() {
            @Override
            public void onEvalResult(String tokenId, EvalResult result) {
                // Intermediate results are ignored; only the last one reaches the caller.
                if (result.isLast()) {
                    deliver(result, callBack);
                }
            }

            @Override
            public void onError(String tokenId, EvalResult result) {
                // Errors are delivered at once, in the same JSON form as a result.
                deliver(result, callBack);
            }

            @Override
            public void onOther(String tokenId, EvalResult result) {
            }

            @Override
            public void onSoundIntensity(String tokenId, EvalResult result) {
            }

            @Override
            public void onBinResult(String tokenId, EvalResult result) {
            }

            @Override
            public void onVad(String tokenId, EvalResult result) {
            }
        });
        // The failure is posted here, so callers only check the returned flag.
        if (ret.errId != 0) {
            Logger.e("evaluate start fail: " + ret);
            mainHandler.post(() -> callBack.getEvalResult(error(ret.errId, ret.errorMsg)));
        }
        return ret.errId == 0;
    }

    private void deliver(EvalResult result, EvalResultCallBack callBack) {
        JSONObject json;
        try {
            // The engine's text must be a JSON object; the recording path is added when the engine
            // reports one.
            json = new JSONObject(result.getText());
            if (result.getRecFilePath() != null) {
                json.put("recFilePath", result.getRecFilePath());
            }
        } catch (JSONException | NullPointerException e) {
            json = error(900004, "invalid result: " + result.getText());
        }
        final JSONObject answer = json;
        mainHandler.post(() -> callBack.getEvalResult(answer));
    }

    public void stopEvaluat() {
        if (engine != null) {
            // A running session finishes and its last result arrives through the listener; a
            // failure here is only logged.
            RetValue ret = engine.stop();
            if (ret.errId != 0) {
                Logger.e("evaluate stop: " + ret);
            }
        }
    }

    public void cancelEvaluat() {
        if (engine != null) {
            engine.cancel();
        }
    }

    public void destoryEvaluat() {
        // Set before the engine is released, so an engine still being created by init is destroyed
        // when it arrives.
        destroyed = true;
        if (engine != null) {
            engine.destroy();
            // Cleared so that startEvaluat reports the engine as not ready and a later init
            // creates a new one.
            engine = null;
        }
    }

    /**
     * The error shape every failure here shares; a failed put is ignored and leaves a partial
     * object.
     */
    private static JSONObject error(int errId, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("errId", errId).put("error", message);
        } catch (JSONException ignore) {
        }
        return json;
    }
}
