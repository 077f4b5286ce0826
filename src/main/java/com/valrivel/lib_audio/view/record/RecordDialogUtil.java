/*
 * Drives hold-to-talk voice recording from a button's touch events. A press shows the record
 * dialog and posts the start of an AMR recording through RecordUtil. Sliding up past a threshold
 * marks the take as cancelled and switches the dialog's look, and sliding back clears that mark. A
 * release or a cancelled gesture hides the dialog and stops recording. The flags isCancel and
 * isActionUp are written by the touch handler and read later by the recorder callbacks. They
 * decide whether a finished file is delivered or deleted, and whether a still-running recording is
 * stopped.
 */
package com.valrivel.lib_audio.view.record;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.listener.IRecordListener;
import com.valrivel.lib_audio.listener.RecordBtnListener;
import com.valrivel.lib_audio.listener.RecordResultListener;
import com.valrivel.lib_audio.utils.FileUtils;
import com.valrivel.lib_audio.utils.PermissionUtil;
import com.valrivel.lib_audio.utils.RecordUtil;
import com.valrivel.lib_audio.utils.ViewUtil;
import com.valrivel.lib_log.Logger;

public class RecordDialogUtil {

    public static final String TAG = RecordDialogUtil.class.getSimpleName();
    ChatDetailVoiceDialog voiceDialog;
    private Activity mCtx;
    /**
     * True when the current take should be thrown away: set by a slide up, by a release under one
     * second and by a cancelled gesture. onStop reads it to delete the file instead of reporting
     * it.
     */
    private boolean isCancel;
    /**
     * False from press to release; the level callback reads it to stop a recording that keeps
     * running after the finger has lifted.
     */
    private boolean isActionUp = true;
    private RecordBtnListener mOnRecordBtnListener;
    private RecordResultListener mOnRecordListener;
    private View btnVoice;

    public RecordDialogUtil(Activity ctx, View voiceButton) {
        btnVoice = voiceButton;
        mCtx = ctx;
        voiceDialog = new ChatDetailVoiceDialog(ctx);
        if (voiceButton != null) {
            // Touch handling is attached only when a button is given, so without one this class
            // never starts a recording.
            voiceButton.setOnTouchListener(new VoiceTouchListener());
        }
    }

    /**
     * Shows a toast, then disables the button for one second so that a new press cannot start
     * straight away. The Handler is created inside the UI-thread runnable, so the re-enable also
     * runs on the UI thread.
     */
    private void showTooShort() {
        mCtx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mCtx, "录音时长太短", 1000).show();

                // 录音菜单会在一定时间内失效
                btnVoice.setEnabled(false);
                btnVoice.setFocusable(false);

                //延迟恢复录音菜单功能
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        btnVoice.setEnabled(true);
                        btnVoice.setFocusable(true);

                    }
                }, 1000);

            }
        });
    }

    private class VoiceTouchListener implements View.OnTouchListener {
        long startRecordTime, endRecordTime;
        private float startY;
        /**
         * Created with the listener on the thread that constructs this class, so the posted start
         * runs on that thread's looper.
         */
        Handler handler = new Handler();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                startRecordAmr();

            }
        };

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return processVioce(event);
        }

        private boolean processVioce(MotionEvent event) {

            // Permission is checked on every event. Without it, only a press asks for permission,
            // and other events still reach handleRecordEvent. Returning true consumes the gesture,
            // so the later move and up events arrive here.
            boolean hasPermission = PermissionUtil.checkPermissionWithSpecial(mCtx, Manifest.permission.RECORD_AUDIO);
            Logger.d("hasPermission::" + hasPermission);
            if (!hasPermission && event.getAction() == MotionEvent.ACTION_DOWN) {
                // Returning false declines the gesture, so its later events are not delivered to
                // this listener.
                if (ViewUtil.isFastClick()) {
                    return false;
                }
                requestRecord();
            } else {
                handleRecordEvent(event);
            }
            return true;
        }


        private void requestRecord() {
            Logger.d("hasPermission::请求权限");
            PermissionUtil.requestRecordPermission(mCtx);

        }


        /**
         * The returned value is ignored by processVioce.
         */
        private boolean handleRecordEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    //显示Record Dialog
                    isActionUp = false;
                    isCancel = false;
                    // mCtx is typed as Activity, so this check holds whenever it is non-null.
                    if (mCtx instanceof Activity) {
                        startY = event.getY();
                        if (voiceDialog == null) {
                            //获取控制UI的dialog并显示
                            voiceDialog = new ChatDetailVoiceDialog(mCtx);
                        }
                        voiceDialog.showVoiceDialog();
                        // The recording starts through a posted runnable, which lets the
                        // short-release branch drop it with removeCallbacks if it has not run yet.
                        // Both listener setters must be called before the first touch, because
                        // these handlers call the listeners without null checks.
                        mOnRecordBtnListener.onActionDown();

                        //开始录音
                        handler.post(runnable);
                    }
                    //记录录音开始的时间
                    startRecordTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    isActionUp = true;
                    mOnRecordBtnListener.onActionUp();
                    Logger.log("record::up up");
                    if (voiceDialog != null) {
                        voiceDialog.dismiss();
                    }
                    endRecordTime = System.currentTimeMillis();
                    // 按下与抬起的时间差
                    if (endRecordTime - startRecordTime < 1000) {
                        // Example: a press at t and a release at t+800 ms gives 800 < 1000. The
                        // take is marked cancelled, a pending start is dropped, and a recording
                        // already running is still stopped below, so onStop deletes its file.
                        showTooShort();
                        isCancel = true;
                        handler.removeCallbacks(runnable);
                    }
                    // stopRecord acts only if RecordUtil reports a recording in progress.
                    stopRecord();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 上滑取消录音
                    float moveY = event.getY();
                    // Y grows downward, so moving up gives a negative difference. For example,
                    // startY 200 and moveY 130 give -70, which is at or below -60 and counts as
                    // cancel.
                    float slideY = moveY - startY;
                    if (slideY <= -60) {
                        mOnRecordBtnListener.onActionMove();
                        isCancel = true;
                        Logger.log("record::cancle");
                        voiceDialog.setDialogStatus(ChatDetailVoiceDialog.TOUCH_MOVE);
                    } else {
                        mOnRecordBtnListener.onActionNormal();
                        isCancel = false;
                        voiceDialog.setDialogStatus(ChatDetailVoiceDialog.TOUCH_NORMAL);
                        Logger.log("record::normal");
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // Ends the take as cancelled, as a release does, so onStop deletes the file
                    // instead of delivering it.
                    isCancel = true;
                    isActionUp = true;
                    mOnRecordBtnListener.onActionUp();
                    // Hides the dialog before the stop, as a release does.
                    voiceDialog.dismiss();
                    Logger.log("record::cancle");
                    stopRecord();
                    break;
            }
            return false;
        }

    }


    /**
     * Sets the AMR config and a new listener on the RecordUtil instance before starting, so the
     * callbacks refer to this object's flags, dialog and listeners.
     */
    private void startRecordAmr() {
        final RecordConfig mRecordConfig = RecordConfig.getAMRRecordConfig();
        RecordUtil.getInstance().setRecordConfig(mRecordConfig);
        RecordUtil.getInstance().setRecordListener(new IRecordListener() {
            @Override
            public void onStart() {
                Logger.log("onStart");
            }

            @Override
            public void onPause() {
                Logger.log("onPause");
            }

            @Override
            public void onStop(String filePath, long duration) {
                Logger.log("filePath:" + filePath + ",时长：" + duration);
                // isCancel is read only when the recording stops, so the last gesture state
                // decides. A slide up followed by a release deletes the file, and sliding back
                // down before the release keeps it.
                if (isCancel) {
                    FileUtils.deleteFile(filePath);
                    mOnRecordListener.onCancle();
                } else {
                    mOnRecordListener.onComplete(filePath, duration);
                }
                // When the reported duration equals the configured maximum, the dialog is hidden
                // and a toast shows that duration.
                if (duration == mRecordConfig.getMaxTime()) {
                    voiceDialog.dismiss();
                    mCtx.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mCtx, "最大录音时长：" + duration + "秒", Toast.LENGTH_SHORT).show();
                        }
                    });

                }
            }

            @Override
            public void onError(String error) {
                Logger.log("onError:" + error);
                voiceDialog.dismiss();
                mOnRecordListener.onError(error);
            }

            @Override
            public void onDb(final double db) {
                Logger.log("onDb:" + db);
                mCtx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A level update also checks for a finished gesture: if the finger is
                        // already up but levels still arrive, the recording is stopped here.
                        // Otherwise the level picks the dialog image.
                        if (isActionUp) {
                            stopRecord();
                            voiceDialog.dismiss();
                        } else {
                            setDialogImage(voiceDialog.getDialogImgView(), db);
                        }
                    }
                });

            }

            @Override
            public void onRecordedTime(final long time) {
                Logger.log("onRecordedTime:" + time);
                mCtx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        voiceDialog.setRecordTime(time);
                    }
                });
            }
        });
        RecordUtil.getInstance().startRecord(mCtx);
    }


    /**
     * The guard means a stop after a short release that dropped the pending start makes no stop
     * call into RecordUtil.
     */
    private void stopRecord() {
        if (RecordUtil.getInstance().isRecording()) {
            RecordUtil.getInstance().stopRecord();
        }
    }


    public void setRecordBtnLitener(RecordBtnListener onRecordBtnListener) {
        this.mOnRecordBtnListener = onRecordBtnListener;
    }

    /**
     * onStop and onError call this listener without a null check, so it must be set before any
     * recording ends.
     */
    public void setmOnRecordListener(RecordResultListener mOnRecordListener) {
        this.mOnRecordListener = mOnRecordListener;
    }

    /**
     * Maps a level to one of five images by range: below 20 gives 02, 20 to below 100 gives 04,
     * 100 to below 500 gives 08, 500 to below 1000 gives 11, and 1000 or more gives 14. For
     * example, 350 falls in the 300 to 500 branch and shows 08. NaN matches no branch and leaves
     * the image unchanged.
     */
    public static void setDialogImage(ImageView dialogImgView, double db) {
        if (db < 10) {
            dialogImgView.setImageResource(R.mipmap.chat_record_02);
        } else if (db >= 10 && db < 20) {
            dialogImgView.setImageResource(R.mipmap.chat_record_02);
        } else if (db >= 20 && db < 40) {
            dialogImgView.setImageResource(R.mipmap.chat_record_04);
        } else if (db >= 40 && db < 80) {
            dialogImgView.setImageResource(R.mipmap.chat_record_04);
        } else if (db >= 80 && db < 100) {
            dialogImgView.setImageResource(R.mipmap.chat_record_04);
        } else if (db >= 100 && db < 200) {
            dialogImgView.setImageResource(R.mipmap.chat_record_08);
        } else if (db >= 200 && db < 300) {
            dialogImgView.setImageResource(R.mipmap.chat_record_08);
        } else if (db >= 300 && db < 500) {
            dialogImgView.setImageResource(R.mipmap.chat_record_08);
        } else if (db >= 500 && db < 600) {
            dialogImgView.setImageResource(R.mipmap.chat_record_11);
        } else if (db >= 600 && db < 700) {
            dialogImgView.setImageResource(R.mipmap.chat_record_11);
        } else if (db >= 700 && db < 1000) {
            dialogImgView.setImageResource(R.mipmap.chat_record_11);
        } else if (db >= 1000 && db < 6000) {
            dialogImgView.setImageResource(R.mipmap.chat_record_14);
        } else if (db >= 6000 && db < 10000) {
            dialogImgView.setImageResource(R.mipmap.chat_record_14);
        } else if (db >= 10000) {
            dialogImgView.setImageResource(R.mipmap.chat_record_14);
        }


    }

}
