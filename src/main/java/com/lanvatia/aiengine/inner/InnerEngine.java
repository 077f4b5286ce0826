/*
 * Wraps one native engine handle and turns nonzero native return codes into exceptions. init
 * creates the handle and must come first. start opens a session whose native answers become typed
 * results for the caller's callback, feed hands it audio, and stop or cancel ends it. destroy
 * frees the handle and sets it to 0; after that, start, feed and stop throw, while cancel and
 * destroy do nothing.
 */
package com.lanvatia.aiengine.inner;

import android.content.Context;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.EvalResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One native engine: its handle and the calls on it. A nonzero native return becomes an
 * {@link ErrIdException}; the native answers of a session become {@link EvalResult}s for its
 * callback (JSON with "errId" an error, with "vad_status" or "sound_intensity" those kinds, else a
 * result; "eof" 1 marks the last).
 */
public class InnerEngine {
    /**
     * 0 means there is no engine, both before a successful init and after destroy. The field is
     * volatile so a handle set on one thread is seen by the others.
     */
    private volatile long handle = 0;

    public long getHandle() {
        return handle;
    }

    public void init(String cfg, Context context) throws ErrIdException {
        // The SDK work directory is prepared before the native engine is made, so it exists even
        // when creation fails.
        Logger.init(context);
        long created = AIEngine.aiengine_new(cfg, context);
        if (created == 0) {
            // A zero handle is the only failure sign aiengine_new gives; in that case the field
            // keeps its previous value.
            throw ErrIdException.ofError(900003, "aiengine_new() fail, check the appKey, secretKey and resources");
        }
        handle = created;
    }

    public void start(String param, byte[] tokenId, final InnerEvalCallback callback, Context context) throws ErrIdException {
        checkHandle("start");
        int rc = AIEngine.aiengine_start(handle, param, tokenId, new AIEngine.aiengine_callback() {
            @Override
            public int run(byte[] id, int type, byte[] data, int size) {
                // Runs on whatever thread the native engine calls from. The token id arrives as a
                // zero-terminated buffer and is cut at its first zero, and the native side
                // receives 0 for every answer.
                callback.onResult(new NativeResult(ByteHex.bytesToString(id), type, data, size));
                return 0;
            }
        }, context);
        check("aiengine_start", rc);
    }

    public void feed(byte[] data, int size) throws ErrIdException {
        checkHandle("feed");
        check("aiengine_feed", AIEngine.aiengine_feed(handle, data, size));
    }

    public void stop() throws ErrIdException {
        checkHandle("stop");
        check("aiengine_stop", AIEngine.aiengine_stop(handle));
    }

    public void cancel() {
        // Skipped when there is no handle, so cancel does nothing before init or after destroy.
        if (handle != 0) {
            AIEngine.aiengine_cancel(handle);
        }
    }

    public void destroy() {
        if (handle != 0) {
            AIEngine.aiengine_delete(handle);
            // Zeroing the handle makes later start, feed and stop fail in checkHandle instead of
            // passing a freed handle to native code.
            handle = 0;
        }
    }

    private void checkHandle(String call) throws ErrIdException {
        if (handle == 0) {
            throw ErrIdException.ofError(900006, "don't call '" + call + "' on a destroyed engine");
        }
    }

    private static void check(String call, int rc) throws ErrIdException {
        if (rc != 0) {
            throw ErrIdException.ofError(900006, call + "() rc: " + rc);
        }
    }

    /** A native answer read into the result the sessions take. */
    private static class NativeResult extends EvalResult {
        NativeResult(String tokenId, int type, byte[] data, int size) {
            setTokenId(tokenId);
            // Binary answers copy exactly size bytes, since the native buffer may be larger; they
            // get no text and no last flag.
            if (type == AIEngine.AIENGINE_MESSAGE_TYPE_BIN) {
                byte[] bin = new byte[size];
                System.arraycopy(data, 0, bin, 0, size);
                setBinData(bin);
                setType(Type.BIN);
                return;
            }
            String text = new String(data, 0, size, ByteHex.charset);
            setText(text);
            try {
                JSONObject json = new JSONObject(text);
                // Read before the type checks, so "eof" 1 marks the last answer whatever its kind;
                // a missing eof counts as 0.
                setLast(json.optInt("eof") == 1);
                // The order decides when several keys occur, so an answer with both errId and
                // result is an ERROR. An answer with none of the four keys gets no type here.
                if (json.has("errId")) {
                    setType(Type.ERROR);
                } else if (json.has("vad_status")) {
                    setType(Type.VAD);
                } else if (json.has("sound_intensity")) {
                    setType(Type.SOUND_INTENSITY);
                } else if (json.has("result")) {
                    setType(Type.RESULT);
                }
            } catch (JSONException e) {
                Logger.error("aiengine", "native answer is not json: " + text);
            }
        }
    }
}
