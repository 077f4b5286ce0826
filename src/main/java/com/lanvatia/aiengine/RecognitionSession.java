/*
 * Base class for the sessions that Engine.start creates. Subclasses implement the start, feed,
 * stop and cancel lifecycle and report their state through isStopped and isFinished. Two static
 * helpers serve them: one adds the current user id to a request, the other hands an EvalResult to
 * the listener on a background executor.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.aiengine.inner.Logger;
import com.lanvatia.aiengine.inner.Tracer;
import com.lanvatia.aiengine.inner.TaskExecutors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance per successful Engine.start. Engine keeps the latest as currentTask and calls into
 * it only while holding the engine lock.
 */
abstract class RecognitionSession {

    protected abstract RetValue start( Context context, StringBuilder tokenId, JSONObject request, EvalListener listener);

    protected abstract RetValue feed(byte[] buffer, int size) ;

    protected abstract RetValue stop();

    protected abstract void cancel() ;

    protected abstract boolean isStopped();

    protected abstract boolean isFinished();

    /**
     * Changes the request in place, and only when it already has an app object and EvalUser gives
     * a non-empty id; otherwise the request is left as is. A non-object app value makes
     * getJSONObject throw, and that exception is ignored.
     */
    static void attachUserId(JSONObject request){
        String userId = EvalUser.getUserId();
        if(null == request || null == userId || userId.isEmpty()) return;
        try {
            if(request.has("app")){
               JSONObject app= request.getJSONObject("app");
               if(null != app) {
                   app.put("userId", userId);
               }
            }
        } catch (JSONException ignore) {
        }
    }

    /**
     * Returns after queuing the work; the listener runs on TaskExecutors.executor, not on the
     * caller's thread. A null listener drops the result with only a log line. A RESULT is traced
     * only when it is the last one, VAD and SOUND_INTENSITY are not traced, and the tracer is
     * flushed after any last result of any type.
     */
    static void fireEvalResult(final EvalListener listener, final String tokenId, final EvalResult result){
        if (listener == null) {
            Logger.error("aiengine", "fireEvalResult() fail: listener is null. result: " + result);
            return;
        }

        Logger.debug("aiengine", "fireEvalResult(): " + result);

        TaskExecutors.executor.submit(new Runnable() {
            public void run() {


                Tracer tracer = Tracer.getInstance();
                if (result.getType() == EvalResult.Type.ERROR) {
                    tracer.trace("Engine.result_cb", tokenId + " [ERROR]");
                    listener.onError(tokenId, result);
                } else if (result.getType() == EvalResult.Type.RESULT) {
                    if (result.isLast()) {
                        tracer.trace("Engine.result_cb", tokenId + " [RESULT]");
                    }
                    listener.onEvalResult(tokenId, result);
                }else if (result.getType() == EvalResult.Type.BIN) {
                    tracer.trace("Engine.result_cb", tokenId + " [BIN]");
                        listener.onBinResult(tokenId, result);

                }
                else if (result.getType() == EvalResult.Type.VAD) {
                    listener.onVad(tokenId, result);
                }
                else if (result.getType() == EvalResult.Type.SOUND_INTENSITY) {
                    listener.onSoundIntensity(tokenId, result);
                } else if (result.getType() == EvalResult.Type.UNKNOWN) {
                    tracer.trace("Engine.result_cb", tokenId + " [UNKNOWN]");
                    listener.onOther(tokenId, result);
                } else {
                    tracer.trace("Engine.result_cb", tokenId + " [UNDEF]");
                    listener.onOther(tokenId, result);
                }

                if (result.isLast()) {
                    tracer.flush();
                }
            }
        });
    }

}
