/*
 * Runs one evaluation session fed by the shared built-in Recorder instead of by the caller. start
 * starts the recorder and then the engine; recorder frames are fed to the engine, and when the
 * recorder reports its stop the engine is stopped so it produces the final results. Engine results
 * go through the background executor into onEvalResult, which tags them with the recording file
 * path and passes them to the listener. Engine feed or stop failures, recorder errors and error
 * results all end the session through releaseResources and deliver at most one last result. Every
 * caller call and recorder callback shares one lock over the state flags, and RecordDispatcher is
 * told when recording starts and stops.
 */
package com.lanvatia.aiengine;

import android.content.Context;
import android.media.AudioManager;

import com.lanvatia.aiengine.AudioSource.BufferAudioSource;
import com.lanvatia.recorder.RecordConfig;
import com.lanvatia.recorder.Recorder;
import com.lanvatia.recorder.RecorderException;
import com.lanvatia.aiengine.inner.ErrIdException;
import com.lanvatia.aiengine.inner.ByteHex;
import com.lanvatia.aiengine.inner.InnerEngine;
import com.lanvatia.aiengine.inner.InnerEvalCallback;
import com.lanvatia.aiengine.inner.Logger;
import com.lanvatia.aiengine.inner.TaskExecutors;
import com.lanvatia.aiengine.inner.Tracer;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * 用内置录音机录音并流式打分
 *
 * <p>
 * 1.{@link RecognitionSession#start} 开始录音和评测 <br>
 * 2.{@link com.lanvatia.aiengine.EvalListener} 中获取评测结果 <br>
 * 3.{@link RecognitionSession#stop} 停止录音 <br>或 <br>
 * {@link RecognitionSession#cancel} 取消本次评测 <br>
 * {@link #feed} 本方法为无效操作<br>
 * </p>
 */
class EvalByRecord extends RecognitionSession {
    /**
     * Handle taken from the Engine at construction; every engine start, feed, stop and cancel of
     * this session goes to it.
     */
    private final InnerEngine engine;
    /**
     * Recording configuration built from the audio source's config; the Recorder itself is a
     * shared instance.
     */
    private final RecordConfig recordConfig; // 录音配置
    private AudioManager audioManager;
    // RecognitionSession.start 成功时设置
    private EvalListener listener = null;

    // engine.start 成功时设置
    private String tokenId = null;
    // 录音结束时设置
    private String audioFile = null;

    // SDK 内部状态相关
    private boolean started = false;        // 调用 RecognitionSession.start 且成功
    /**
     * Set by stop even when the recorder has already ended by itself.
     */
    private boolean stopped = false;        // 调用 RecognitionSession.stop
    private boolean canceled = false;       // 调用 RecognitionSession.cancel
    /**
     * Set only by releaseResources; isStopped reads it without the lock, hence volatile.
     */
    private volatile boolean terminated = false; // 出错终止后设置
    /**
     * Set by onRecordStop only when the caller has not called stop; read by isFinished without the
     * lock.
     */
    private volatile boolean recordEnded = false; // 录音自行结束
    /**
     * A repeated last result only logs a warning; eofFired is what blocks delivery.
     */
    private boolean eofSeen = false; // 收到 tokenId 一致的最后一项结果后设置
    /**
     * Also set when a built-in error result is delivered, so only one last result reaches the
     * listener.
     */
    private boolean eofFired = false;   // 回调最后一项结果后设置

    /**
     * True from a successful start until the engine is stopped in onRecordStop or canceled; frames
     * are fed and releaseResources cancels the engine only while it is true.
     */
    private boolean engineActive = false; // 引擎活动中
    /**
     * True from start until stop, the recorder's stop or error callback, cancel or
     * releaseResources; decides whether the recorder still needs stopping or resetting.
     */
    private boolean recording = false; // 录音进行中

    /**
     * Taken by the caller's methods, by onEvalResult on the background thread and by every
     * recorder callback; the listener is invoked while it is held.
     */
    private final Object lock = new Object();

    EvalByRecord(Engine engine, BufferAudioSource audioSource) {
        this.engine = engine.getHandle();
        // Built from the audio source's config when the session is constructed; start passes it to
        // the shared Recorder.
        this.recordConfig = new RecordConfig(audioSource.recordConfig);
    }

    @Override
    protected boolean isStopped() {
        // Reports only termination by an error; stopping or the recorder ending by itself is
        // reported by isFinished.
        return terminated;
    }

    @Override
    protected boolean isFinished() {
        // True after the caller's stop or after the recorder reports a stop the caller did not
        // request.
        return this.stopped || this.recordEnded;
    }

    /**
     * 开始录音并打分
     */
    @Override
    protected RetValue start(final Context context, StringBuilder tokenId, JSONObject param,
                             EvalListener listener) {
        attachUserId(param);

        final String startText = param != null ? param.toString() : null;
        Logger.debug("lanvatia", "EvalByRecord.start(): " + startText);
        Tracer.getInstance().trace("EvalByRecord.start", null);

        RetValue ret;

        synchronized (lock) {
            // 异常判断
            if (context == null) {
                ret = RetValue.error(900002, "the argument 'context' is null");
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
                return ret;
            }

            // 参数判断
            if (param == null) { // 不能传 null
                ret = RetValue.error(900002, "the argument 'param' is null");
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
                return ret;
            }

            // 参数判断
            if (startText == null) {
                ret = RetValue.error(900004, "make start-text fail: encode json to string fail");
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
                return ret;
            }

            // 不能多次 start
            if (this.started) {
                ret = RetValue.error(900005, "don't call 'start' repeatedly");
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
                return ret;
            }

            // 录音必须要有录音权限
            if (!Recorder.hasPermission(context)) {
                // Missing permission fails with 900007 before the recorder is touched.
                ret = RetValue.error(900007, "permission.RECORD_AUDIO not granted");
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
                return ret;
            }

            // The Recorder is a shared instance, so another active user makes this session fail
            // with 900008 instead of taking it over.
            if (Recorder.getInstance().isBusy()) {
                ret = RetValue.error(900008, "the recorder is in use");
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
                return ret;
            }

            // 开始录音
            try {
                Tracer.getInstance().trace("Recorder.start", recordConfig.toString());
                // The recorder starts before the engine; any recorder callback that gets the lock
                // while started is still false is discarded, so nothing is fed until the engine is
                // running.
                Recorder.getInstance().start(context, recordConfig, new RecorderCallback(this));
            }
            catch (RecorderException e) {
                ret = RetValue.errorWithCause(900009, "recorder.start() fail: " + e.getMessage(), e);
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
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
                // waits in onEvalResult until the state below is set.
                engine.start(startText, tokenIdBuf, new InnerEvalCallback() {
                    @Override
                    public void onResult(final EvalResult result) {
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
                // 引擎启动失败，重置已开始的录音
                Tracer.getInstance().trace("Recorder.reset", null);
                // The recorder started above is reset so it does not keep recording for a session
                // that never started; started stays false, so start may be retried.
                Recorder.getInstance().reset();
                ret = RetValue.errorWithCause(e.errId, e.error, e);
                Tracer.getInstance().trace("EvalByRecord.start_ret", ret.toString());
                return ret;
            }

            // 状态记录
            this.started = true;
            this.listener = listener;

            // Both stay true until the recorder stop callback, a stop, a cancel or an error clears
            // them.
            this.engineActive = true;
            this.recording = true;

            // 取出 tokenId
            this.tokenId = ByteHex.bytesToString(tokenIdBuf);

            // 输出 tokenId
            tokenId.setLength(0);
            // The caller's StringBuilder is cleared just above, so after success it holds exactly
            // this session's token id.
            tokenId.append(this.tokenId);

            ret = RetValue.success();
            Tracer.getInstance().trace("EvalByRecord.start_ret", "ok " + this.tokenId);
            return ret;
        }
    }

    /**
     * 本方法无效，音频来自内置录音机
     */
    @Override
    protected RetValue feed(byte[] data, int size) {
        // Arguments are ignored; audio comes only from the recorder frames in onRecorderFrame.
        return RetValue.success();
    }

    @Override
    protected RetValue stop() {
        Tracer tracer = Tracer.getInstance();
        Logger.debug("lanvatia", "EvalByRecord.stop()");
        Tracer.getInstance().trace("EvalByRecord.stop", null);

        final RetValue ret;

        synchronized (lock) {
            // 不能在 start 之前 stop
            if (!started) {
                ret = RetValue.error(900005, "don't call 'stop' before start ok");
                Tracer.getInstance().trace("EvalByRecord.stop_ret", ret.toString());
                return ret;
            }

            // 不能在 stop 之后再次 stop
            if (this.stopped) {
                ret = RetValue.error(900005, "don't call 'stop' after stop");
                Tracer.getInstance().trace("EvalByRecord.stop_ret", ret.toString());
                return ret;
            }

            // 不能在 cancel 之后再次 stop
            if (this.canceled) {
                ret = RetValue.error(900005, "don't call 'stop' after cancel");
                Tracer.getInstance().trace("EvalByRecord.stop_ret", ret.toString());
                return ret;
            }

            // 已经结束
            if (this.terminated) {
                ret = RetValue.success();
                Tracer.getInstance().trace("EvalByRecord.stop_ret", "ok - terminate");
                return ret;
            }

            // 停止录音，引擎在录音结束回调中停止
            if (this.recording) {
                // Only the recorder is stopped here; the engine is stopped later in onRecordStop
                // once the recorder reports its file, so frames still buffered can be fed first.
                tracer.trace("Recorder.stop", null);
                Recorder.getInstance().stop();
                this.recording = false;
            }

            // 只标记为已手动停止
            this.stopped = true;

            // Stop after the recorder already ended by itself still succeeds and marks the session
            // stopped.
            ret = RetValue.success();
            Tracer.getInstance().trace("EvalByRecord.stop_ret", "ok");
            return ret;
        }
    }

    @Override
    protected void cancel() {
        Tracer tracer = Tracer.getInstance();
        Logger.debug("lanvatia", "EvalByRecord.cancel()");
        Tracer.getInstance().trace("EvalByRecord.cancel", null);

        synchronized (lock) {
            // 不能在 start 之前 cancel
            if (!this.started) {
                Tracer.getInstance().trace("EvalByRecord.cancel_ret", null);
                return;
            }

            // 不能在 cancel 之后再次 cancel
            if (this.canceled) {
                Tracer.getInstance().trace("EvalByRecord.cancel_ret", null);
                return;
            }

            // 已经结束
            if (this.terminated) {
                Tracer.getInstance().trace("EvalByRecord.cancel_ret", null);
                return;
            }

            // 取消引擎
            if (this.engineActive) {
                // The engine is canceled in both branches; this one also clears engineActive so
                // later callbacks do not feed it.
                engine.cancel();
                this.engineActive = false;
            }
            else {
                engine.cancel();
            }

            // 停止录音
            if (this.recording) {
                tracer.trace("Recorder.reset", null);
                // The recorder is reset rather than stopped, and cancel notifies RecordDispatcher
                // itself after the reset.
                Recorder.getInstance().reset();
                this.recording = false;

                RecordDispatcher.getInstance().notifyRecordStop();
            }

            // From here on every recorder callback and engine result for this session is dropped.
            this.canceled = true;

            Tracer.getInstance().trace("EvalByRecord.cancel_ret", null);
            return;
        }
    }

    /**
     * 出错时终止：取消引擎并重置录音
     */
    private void releaseResources() {
        Tracer tracer = Tracer.getInstance();
        // Callers hold the lock; the terminated check makes a second call a no-op, so errors
        // reported from several sources release only once.
        if (!this.terminated) {
            // 取消引擎
            if (this.engineActive) {
                // Skipped after onRecordStop has already stopped the engine, since engineActive is
                // then false.
                engine.cancel();
                this.engineActive = false;
            }

            // 停止录音
            if (this.recording) {
                tracer.trace("Recorder.reset", null);
                // Skipped when the recorder has already ended, such as after onRecordStop or
                // onRecordException cleared recording.
                Recorder.getInstance().reset();
                this.recording = false;

                RecordDispatcher.getInstance().notifyRecordStop();
            }

            this.terminated = true;
        }
    }

    /**
     * 打分结果回调，在后台线程执行
     */
    private void onEvalResult(EvalResult result) {
        Logger.info("lanvatia", "EvalByRecord.onEvalResult(): " + result);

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

            Tracer.getInstance().trace("EvalByRecord.onEvalResult", result.getTokenId() + " " + resultType);
        }

        boolean tokenIdMatch;
        boolean fireResult = false;

        synchronized (lock) {
            Logger.debug("lanvatia", "synchronized EvalByRecord.onEvalResult()");

            // 还没开始评测（还未调用 RecognitionSession.start()）
            if (!this.started) {
                Logger.info("lanvatia", "discard result: the eval has not started");
                return;
            }

            // 评测已取消
            if (this.canceled) {
                Logger.info("lanvatia", "discard result: the eval has been canceled");
                return;
            }

            // 已收到最后一次回调结果
            if (this.eofSeen) {
                Logger.warn("lanvatia", "received result after eof"); // 不影响逻辑，只是日志输出
            }

            // 已回调过最后一项结果，不能再回调
            if (this.eofFired) {
                Logger.info("lanvatia", "discard result: the eval has already fired the eof result");
                return;
            }

            // A null token id on either side counts as a mismatch; mismatched results still reach
            // the listener but never set the end or termination flags.
            tokenIdMatch = this.tokenId != null && result.getTokenId() != null && this.tokenId.equals(result.getTokenId());

            if (!tokenIdMatch) {
                Logger.error("lanvatia", "the tokenId not match, expect " + this.tokenId + ", but " + result.getTokenId());
            }

            // 标记收到最后一次回调
            if (result.isLast() && tokenIdMatch) {
                // Any error result with this token id ends the session, whether or not it is
                // marked last.
                this.eofSeen = true;
            }

            // 收到的错误不一定是最后一次回调，所有错误也都需要终止流程
            if (result.getType() == EvalResult.Type.ERROR && tokenIdMatch) {
                // 遇到错误需要终止流程
                Logger.info("lanvatia", "result is an error, so stop inner aiengine and recorder if they're not stopped.");

                // Cancels the engine if it is still active and resets the recorder if it is still
                // recording, then sets terminated so later frames and recorder callbacks are
                // dropped.
                releaseResources();
            }

            // 只需要回调一次最终结果
            fireResult = !this.eofFired;

            // 附带录音文件路径
            result.setRecFilePath(this.audioFile);

            // audioFile is null until onRecordStop runs, so results delivered while recording
            // carry a null path.
            fireEvalResult(this.listener, this.tokenId, result);

            // 已回调最后一项结果
            if (fireResult && result.isLast() && tokenIdMatch) {
                // Only this session's last result ends delivery; later engine results and
                // recorder errors are then not fired.
                this.eofFired = true;
            }
        }
    }

    /**
     * Called from RecorderCallback.onStart; RecordDispatcher is told about the start only while
     * the session is live.
     */
    private void onRecordStart() {
        Logger.debug("lanvatia", "EvalByRecord.onRecordStart()");
        Tracer.getInstance().trace("EvalByRecord.onRecordStart", null);
        synchronized (lock) {
            // 还没开始评测（还未调用 RecognitionSession.start()）
            if (!this.started) {
                Logger.info("lanvatia", "discard onRecordStart: the eval has not start success");
                return;
            }

            // 评测已取消
            if (this.canceled) {
                Logger.info("lanvatia", "discard onRecordStart: the eval has been canceled");
                return;
            }

            // 评测已终止
            if (this.terminated) {
                Logger.info("lanvatia", "discard onRecordStart: the eval has been terminated");
                return;
            }
            // Runs under the lock, so it is ordered with cancel and releaseResources, which send
            // the matching stop notification.
            RecordDispatcher.getInstance().notifyRecordStart();
        }
    }

    /**
     * Called from RecorderCallback.onFrame for every captured frame; the frame is fed only while
     * the session is live and the engine is active.
     */
    private void onRecorderFrame(byte[] frame) {
        Logger.verbose("lanvatia", "EvalByRecord.onRecorderFrame()");
        synchronized (lock) {
            // 还没开始评测（还未调用 RecognitionSession.start()）
            if (!this.started) {
                Logger.info("lanvatia", "discard onRecorderFrame: the eval has not start success");
                return;
            }

            // 评测已取消
            if (this.canceled) {
                Logger.info("lanvatia", "discard onRecorderFrame: the eval has been canceled");
                return;
            }

            // 评测已终止
            if (this.terminated) {
                Logger.info("lanvatia", "discard onRecorderFrame: the eval has been terminated");
                return;
            }

            // feed
            try {
                // After onRecordStop has stopped the engine, engineActive is false and remaining
                // frames are ignored without error.
                if (this.engineActive) {
                    engine.feed(frame, frame.length);
                }
            }
            catch (ErrIdException e) {
                // 引擎错误，构造错误结果回调
                EvalResult errResult = new EvalResult();
                // A feed failure is reported as a last ERROR result with the session's token id
                // and the engine's error id and message.
                errResult.setTokenId(this.tokenId);
                errResult.setLast(true);
                errResult.setType(EvalResult.Type.ERROR);
                errResult.setError(e.errId, e.error);
                errResult.setRecFilePath(this.audioFile);
                // Released before delivery, so later frames return at the terminated check.
                releaseResources();

                // Skipped if a last result was already delivered, keeping at most one last result
                // per session.
                if (!this.eofFired) {
                    fireEvalResult(listener, this.tokenId, errResult);
                    this.eofFired = true;
                }
            }
        }
    }

    /**
     * @param audioFilePath 录音文件路径
     */
    private void onRecordStop(String audioFilePath) {
        // Called from RecorderCallback.onStop after the dispatcher has been notified; takes the
        // recording file path and stops the engine so it delivers its final results.
        Logger.debug("lanvatia", "EvalByRecord.onRecordStop()");
        Tracer.getInstance().trace("EvalByRecord.onRecordStop", null);

        synchronized (lock) {
            // 还没开始评测（还未调用 RecognitionSession.start()）
            if (!this.started) {
                Logger.info("lanvatia", "discard onRecordStop: the eval has not start success");
                return;
            }

            // 评测已取消
            if (this.canceled) {
                Logger.info("lanvatia", "discard onRecordStop: the eval has been canceled");
                return;
            }

            // 评测已终止
            if (this.terminated) {
                Logger.info("lanvatia", "discard onRecordStop: the eval has been terminated");
                return;
            }

            // Cleared first so a later cancel or releaseResources does not reset a recorder that
            // has already stopped.
            this.recording = false;

            // 设置录音文件位置
            this.audioFile = audioFilePath;

            // 未手动停止时，标记录音自行结束
            if (!this.stopped) {
                // Example: the recorder stops without a stop call, so stopped is false,
                // recordEnded becomes true and isFinished turns true.
                this.recordEnded = true;
            }

            // 录音结束，通知引擎停止以获取结果
            try {
                if (this.engineActive) {
                    // The engine's final results then arrive through onEvalResult carrying the
                    // audioFile set above.
                    engine.stop();
                    // Cleared only when stop succeeds; after a failure releaseResources below
                    // cancels the engine instead.
                    this.engineActive = false;
                }
            }
            catch (ErrIdException e) {
                // 引擎错误，构造错误结果回调
                EvalResult errResult = new EvalResult();
                errResult.setTokenId(this.tokenId);
                errResult.setLast(true);
                errResult.setType(EvalResult.Type.ERROR);
                errResult.setError(e.errId, e.error);
                errResult.setRecFilePath(this.audioFile);
                // recording is already false here, so this only cancels the engine and sets
                // terminated.
                releaseResources();

                if (!this.eofFired) {
                    fireEvalResult(listener, this.tokenId, errResult); // 也意味着，后续不回调
                    this.eofFired = true;
                }
            }
        }
    }

    /**
     * Called from RecorderCallback.onError after the dispatcher has been notified; turns the
     * recorder failure into a last ERROR result with code 900010 and the exception's message.
     */
    private void onRecordException(RecorderException e) {
        Logger.debug("lanvatia", "EvalByRecord.onRecordException()");
        Tracer.getInstance().trace("EvalByRecord.onRecordException", e.getMessage());
        synchronized (lock) {
            // 还没开始评测（还未调用 RecognitionSession.start()）
            if (!this.started) {
                Logger.info("lanvatia", "discard onRecordException: the eval has not start success");
                return;
            }

            // 评测已取消
            if (this.canceled) {
                Logger.info("lanvatia", "discard onRecordException: the eval has been canceled");
                return;
            }

            // 评测已终止
            if (this.terminated) {
                Logger.info("lanvatia", "discard onRecordException: the eval has been terminated");
                return;
            }

            // 返回结果
            EvalResult errResult = new EvalResult();
            errResult.setTokenId(this.tokenId);
            errResult.setLast(true);
            errResult.setType(EvalResult.Type.ERROR);
            errResult.setError(900010, e.getMessage());
            errResult.setRecFilePath(this.audioFile);
            // The recorder has ended and RecorderCallback already told the dispatcher.
            this.recording = false;
            // With recording already false, this only cancels the engine if it is active and marks
            // the session terminated.
            releaseResources();

            if (!this.eofFired) {
                fireEvalResult(listener, this.tokenId, errResult); // 也意味着，后续不回调
                this.eofFired = true;
            }
        }
    }

    /**
     * Static nested class holding only its owner, so each recorder callback is forwarded to that
     * session; pause and resume are ignored.
     */
    private static class RecorderCallback implements Recorder.Callback {
        private final EvalByRecord owner;

        RecorderCallback(EvalByRecord owner) { this.owner = owner; }

        @Override
        public void onStart(Recorder recorder) {
            Tracer.getInstance().trace("Recorder.onstart", null);
            this.owner.onRecordStart();
        }
        @Override
        public void onPause(Recorder recorder) {}
        @Override
        public void onResume(Recorder recorder) {}

        @Override
        public void onFrame(Recorder recorder, byte[] frame) {
            this.owner.onRecorderFrame(frame);
        }

        @Override
        public void onStop(Recorder recorder, String audioFilePath, double duration) {
            Tracer.getInstance().trace("Recorder.onstop", null);
            // RecordDispatcher is notified before the owner's state checks, so it hears the stop
            // even for a canceled or terminated session.
            RecordDispatcher.getInstance().notifyRecordStop();
            this.owner.onRecordStop(audioFilePath);
        }

        @Override
        public void onError(Recorder recorder, RecorderException e) {
            Tracer.getInstance().trace("Recorder.onerror", null);
            // The dispatcher is notified here first, which is why onRecordException only clears
            // recording instead of notifying again.
            RecordDispatcher.getInstance().notifyRecordStop();
            this.owner.onRecordException(e);
        }
    }
}
