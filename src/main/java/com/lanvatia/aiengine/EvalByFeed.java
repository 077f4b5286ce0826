/*
 * Runs one evaluation session whose audio the caller pushes in. start hands the JSON parameters to
 * the inner engine and receives a token id, feed forwards audio bytes, and stop or cancel ends the
 * engine run. Engine results arrive on an engine callback, are resubmitted to the background
 * executor and reach onEvalResult, which filters them by session state and token id before passing
 * them to the listener. Caller calls and result handling share one lock over the state flags.
 * Calls must go start, then feed, then stop or cancel, and a session object accepts only one
 * successful start.
 */
package com.lanvatia.aiengine;

import android.content.Context;

import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.InnerEngine;
import com.lanvatia.aiengine.inner.InnerEvalCallback;
import com.lanvatia.aiengine.inner.Logger;
import com.lanvatia.aiengine.inner.TaskExecutors;
import com.lanvatia.aiengine.inner.Tracer;
import com.lanvatia.aiengine.inner.ByteHex;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 通过调用 feed 接口送入音频数据进行评测，分为3步：start -> feed -> stop/cancel
 * @see com.lanvatia.aiengine.RecognitionSession
 */
class EvalByFeed extends RecognitionSession {
    /**
     * Handle taken from the Engine at construction; start, feed, stop and cancel of this session,
     * plus the error handling in onEvalResult, all go to it.
     */
    private final InnerEngine engine;
    // RecognitionSession.start 成功时设置
    private EvalListener listener = null;

    // engine.start 成功时设置
    private String tokenId = null;

    // SDK 内部状态相关
    private boolean started = false;        // 调用 RecognitionSession.start 且成功
    private boolean stopped = false;        // 调用 RecognitionSession.stop 且成功
    private boolean canceled = false;       // 调用 RecognitionSession.cancel
    /**
     * isStopped reads this without taking the lock, hence volatile; it is set only in onEvalResult
     * when an error result carrying this session's token id arrives.
     */
    private volatile boolean terminated = false; // 收到 tokenId 一致的错误结果后设置
    private boolean eofReceived = false; // 收到 tokenId 一致的最后一项结果后设置
    /**
     * Once true, onEvalResult drops every later result, so the listener sees at most one last
     * result with this session's token id.
     */
    private boolean eofFired = false;   // 回调最后一项结果后设置

    /**
     * Taken by start, feed, stop, cancel and by onEvalResult on the background thread, so caller
     * calls and result handling never interleave; the listener is also invoked while it is held.
     */
    private final Object lock = new Object();

    EvalByFeed(Engine engine) {
        this.engine = engine.getHandle();
    }

    @Override
    protected boolean isStopped() {
        // Reports only termination caused by an error result; a caller's stop is reported by
        // isFinished instead.
        return terminated;
    }

    @Override
    protected boolean isFinished() {
        // True only after stop succeeded; cancel or an error result leave it false.
        return this.stopped;
    }

    /**
     * 打分，分为3步：start -> feed -> stop/cancel
     */
    @Override
    protected RetValue start(final Context context, StringBuilder tokenId, JSONObject param,
                             EvalListener listener) {
        attachUserId(param);

        // Android's JSONObject.toString returns null when encoding fails, which the startText
        // check below reports as 900004; a null param is rejected first with 900002.
        final String startText = param != null ? param.toString() : null;
        Logger.debug("lanvatia", "EvalByFeed.start(): " + startText);
        Tracer.getInstance().trace("EvalByFeed.start", null);

        final RetValue ret;

        // The checks run in a fixed order and each failure is traced with its RetValue before
        // returning, leaving the session unstarted.
        synchronized (lock) {
            // 异常判断
            if (context == null) {
                ret = RetValue.error(900002, "the argument 'context' is null");
                Tracer.getInstance().trace("EvalByFeed.start_ret", ret.toString());
                return ret;
            }

            // 参数判断
            if (param == null) { // 不能传 null
                ret = RetValue.error(900002, "the argument 'param' is null");
                Tracer.getInstance().trace("EvalByFeed.start_ret", ret.toString());
                return ret;
            }

            // 参数判断
            if (startText == null) {
                ret = RetValue.error(900004, "make start-text fail: encode json to string fail");
                Tracer.getInstance().trace("EvalByFeed.start_ret", ret.toString());
                return ret;
            }

            // 不能多次 start
            if (this.started) {
                ret = RetValue.error(900005, "don't call 'start' repeatedly");
                Tracer.getInstance().trace("EvalByFeed.start_ret", ret.toString());
                return ret;
            }

            // 准备 tokenId 变量
            final byte[] tokenIdBuf = new byte[64];
            // During start the engine writes the token id into this 64-byte buffer; it is turned
            // into a String only after start succeeds.
            Arrays.fill(tokenIdBuf, (byte) 0);

            // 开始打分
            try {
                // This method still holds the lock, so a result delivered during engine.start
                // waits in onEvalResult until started, listener and tokenId below are set.
                engine.start(startText, tokenIdBuf, new InnerEvalCallback() {
                    @Override
                    public void onResult(final EvalResult result) {
                        // Results are handed to the background executor so that onEvalResult,
                        // which takes the lock and calls the listener, runs off the engine's
                        // calling thread.
                        TaskExecutors.background.submit(new Runnable() {
                            @Override
                            public void run() {
                                onEvalResult(result);
                            }
                        });
                    }
                }, context);
            }
            catch (ErrIdException e) {
                // started stays false on failure, so the caller may call start again.
                ret = RetValue.errorWithCause(e.errId, e.error, e);
                Tracer.getInstance().trace("EvalByFeed.start_ret", ret.toString());
                return ret;
            }

            // 状态记录
            this.started = true;
            this.listener = listener;

            // 取出 tokenId
            this.tokenId = ByteHex.bytesToString(tokenIdBuf);

            // 输出 tokenId
            tokenId.setLength(0);
            // The caller's StringBuilder is cleared just above, so after success it holds exactly
            // this session's token id.
            tokenId.append(this.tokenId);

            ret = RetValue.success();
            Tracer.getInstance().trace("EvalByFeed.start_ret", "ok " + this.tokenId);
            return ret;
        }
    }

    @Override
    protected RetValue feed(byte[] data, int size) {
        Logger.debug("lanvatia", "EvalByFeed.feed()");

        synchronized (lock) {
            // 不能在 start 之前 feed
            if (!this.started) {
                // Misuse after start, stop or cancel is an error, 900005, and no audio reaches the
                // engine.
                return RetValue.error(900005, "don't call 'feed' before start");
            }

            // 不能在 stop 之后 feed
            if (this.stopped) {
                return RetValue.error(900005, "don't call 'feed' after stop");
            }

            // 不能在 cancel 之后 feed
            if (this.canceled) {
                return RetValue.error(900005, "don't call 'feed' after cancel");
            }

            // 已经结束，继续 feed 数据不会产生效果
            if (this.terminated) {
                // After an error result has ended the session, audio is dropped but success is
                // returned, so a caller still streaming sees no new error.
                return RetValue.success();
            }

            // 没有新的数据可以处理
            if (data == null || data.length == 0 || size <= 0) {
                // Null or empty data, or a size of zero or less, is accepted without calling the
                // engine; for example feed(buf, 0) returns success.
                return RetValue.success();
            }

            // 继续 feed 数据
            try {
                engine.feed(data, size);
            }
            catch (ErrIdException e) {
                // An engine feed failure is returned to the caller but does not set terminated.
                return RetValue.errorWithCause(e.errId, e.error, e);
            }

            return RetValue.success();
        }
    }

    @Override
    protected RetValue stop() {
        Logger.debug("lanvatia", "EvalByFeed.stop()");
        Tracer.getInstance().trace("EvalByFeed.stop", null);

        final RetValue ret;

        synchronized (lock) {
            // 不能在 start 之前 stop
            if (!started) {
                ret = RetValue.error(900005, "don't call 'stop' before start");
                Tracer.getInstance().trace("EvalByFeed.stop_ret", ret.toString());
                return ret;
            }

            // 不能在 stop 之后再次 stop
            if (this.stopped) {
                ret = RetValue.error(900005, "don't call 'stop' after stop");
                Tracer.getInstance().trace("EvalByFeed.stop_ret", ret.toString());
                return ret;
            }

            // 不能在 cancel 之后再次 stop
            if (this.canceled) {
                ret = RetValue.error(900005, "don't call 'stop' after cancel");
                Tracer.getInstance().trace("EvalByFeed.stop_ret", ret.toString());
                return ret;
            }

            // 已经结束
            if (this.terminated) {
                // onEvalResult already stopped or canceled the engine when it set terminated, so
                // the engine is not stopped again.
                ret = RetValue.success();
                Tracer.getInstance().trace("EvalByFeed.stop_ret", "ok - terminated");
                return ret;
            }

            // 停止 AIEngine
            try {
                // If this throws, stopped stays false, so the caller may retry stop or call
                // cancel.
                engine.stop();
            }
            catch (ErrIdException e) {
                // 引擎停止失败，返回错误
                ret = RetValue.errorWithCause(e.errId, e.error, e);
                Tracer.getInstance().trace("EvalByFeed.stop_ret", ret.toString());
                return ret;
            }

            // 只标记为停止过
            this.stopped = true;

            ret = RetValue.success();
            Tracer.getInstance().trace("EvalByFeed.stop_ret", "ok");
            return ret;
        }
    }

    @Override
    protected void cancel() {
        Logger.debug("lanvatia", "EvalByFeed.cancel()");
        Tracer.getInstance().trace("EvalByFeed.cancel", null);

        synchronized (lock) {
            // 不能在 start 之前 cancel
            if (!this.started) {
                Tracer.getInstance().trace("EvalByFeed.cancel_ret", null);
                return;
            }

            // 不能在 cancel 之后再次 cancel
            if (this.canceled) {
                Tracer.getInstance().trace("EvalByFeed.cancel_ret", null);
                return;
            }

            // 已经结束
            if (this.terminated) {
                Tracer.getInstance().trace("EvalByFeed.cancel_ret", null);
                return;
            }

            // stopped is not checked above, so cancel after a successful stop still cancels the
            // engine, and the pending last result is then discarded by onEvalResult.
            engine.cancel();

            // 只标记为取消过
            this.canceled = true;

            Tracer.getInstance().trace("EvalByFeed.cancel_ret", null);
        }
    }

    /**
     * 打分结果回调，在后台线程执行
     */
    private void onEvalResult(EvalResult result) {
        Logger.info("lanvatia", "EvalByFeed.onEvalResult(): " + result);

        // The result type is traced only for the last result of a run.
        if (result.isLast()) {
            String resultType;
            EvalResult.Type type = result.getType();
            if (type == EvalResult.Type.RESULT) {
                resultType = "[RESULT]";
            }
            else if (type == EvalResult.Type.ERROR) {
                resultType = "[ERROR]";
            }
            else if (type == EvalResult.Type.BIN) {
                resultType = "[BIN]";
            }
            else if (type == EvalResult.Type.UNKNOWN) {
                resultType = "[UNKNOWN]";
            }
            else {
                resultType = "[UNDEF]";
            }

            Tracer.getInstance().trace("EvalByFeed.onEvalResult", result.getTokenId() + " " + resultType);
        }

        boolean tokenIdMatch;
        boolean fireResult = false;

        synchronized (lock) {
            Logger.debug("lanvatia", "synchronized EvalByFeed.onEvalResult()");

            // 还没开始评测（还未调用 RecognitionSession.start()）
            if (!this.started) {
                // Results before a successful start, or after cancel, are dropped without reaching
                // the listener.
                Logger.info("lanvatia", "discard result: the eval has not started");
                return;
            }

            // 评测已取消
            if (this.canceled) {
                Logger.info("lanvatia", "discard result: the eval has been canceled");
                return;
            }

            // 已收到最后一次回调结果
            if (this.eofReceived) {
                // A repeated last result only logs here; the eofFired check below is what drops
                // it.
                Logger.warn("lanvatia", "received the eof result more than one time"); // 不影响逻辑，只是日志输出
            }

            // 已回调过最后一项结果，不能再回调
            if (this.eofFired) {
                Logger.info("lanvatia", "discard result: the eval has already fired the eof result");
                return;
            }

            // A null token id on either side counts as a mismatch; mismatched results are still
            // passed to the listener but never set the end or termination flags.
            tokenIdMatch = this.tokenId != null && result.getTokenId() != null && this.tokenId.equals(result.getTokenId());

            if (!tokenIdMatch) {
                Logger.error("lanvatia", "result's tokenId not match, expect " + this.tokenId + ", but " + result.getTokenId());
            }

            // 标记收到最后一次回调
            if (result.isLast() && tokenIdMatch) {
                this.eofReceived = true;
            }

            // 收到的错误不一定是最后一次回调，所有错误也都需要终止流程
            if (result.getType() == EvalResult.Type.ERROR && tokenIdMatch) {
                // Any error result with this token id ends the session, whether or not it is
                // marked last.
                Logger.info("lanvatia", "result is an error, so stop inner aiengine if it's not stopped.");

                // 遇到错误需要终止流程
                if (this.started && !this.stopped && !this.canceled && !this.terminated) {
                    // 1. 停止引擎
                    try {
                        // The engine is stopped only if neither the caller nor an earlier error
                        // has ended it; if stop throws, cancel is tried instead.
                        engine.stop();
                    }
                    catch (ErrIdException e) {
                        // 停止引擎失败，尝试取消引擎
                        engine.cancel();
                    }
                }

                // 标记已结束
                this.terminated = true;
            }

            // 只需要回调一次最终结果
            fireResult = !this.eofFired;
            // The listener receives the session's token id, not the result's, and runs while the
            // lock is held.
            fireEvalResult(this.listener, this.tokenId, result);

            // 已回调最后一项结果
            if (fireResult && result.isLast() && tokenIdMatch) {
                // Example: a last RESULT with a matching token id sets this, and the next result
                // returns at the eofFired check above.
                this.eofFired = true;
            }
        }
    }

}
