/*
 * Drives one recording through the shared RecordUtil recorder and hands the outcome to a single
 * RecordCallBack. The constructor initializes RecordManager with the application, builds a preset
 * config for the chosen format with a 900-second limit, and installs a listener. start() clears
 * the reused AudioRecordResult and begins recording on the activity's UI thread. When the recorder
 * stops, the listener fills in path, duration and file size and passes the result to onSuccess,
 * while errors reach onError as plain messages.
 */
package com.valrivel.lib_audio.audio.record;

import android.app.Activity;

import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.callback.RecordCallBack;
import com.valrivel.lib_audio.entity.AudioRecordResult;
import com.valrivel.lib_audio.listener.IRecordListener;
import com.valrivel.lib_audio.utils.RecordUtil;
import com.valrivel.lib_log.Logger;

import java.io.File;

/**
 * 语音录制管理类，通过监听方式返回录制的路径
 */
public class AudioRecordManager {
    public static final String TAG = AudioRecordManager.class.getSimpleName();
    private RecordConfig.RecordFormat recordFormat;
    /**
     * Set only through stop(boolean); stop() leaves the earlier value, so getStopStatus reports
     * whatever was passed last.
     */
    boolean isAbNormalStop;
    /**
     * One result object is reused for every recording and passed to each onSuccess call.
     */
    AudioRecordResult mResult;
    RecordCallBack mCallback;
    Activity mContext;

    public AudioRecordManager(Activity activity) {
        this(activity, RecordConfig.RecordFormat.AMR);
    }

    /**
     * @param recordFormat 录制文件格式，默认定格式：amr
     */
    public AudioRecordManager(Activity activity, RecordConfig.RecordFormat recordFormat) {
        this.mContext = activity;
        this.recordFormat = recordFormat;
        initRecordConfig();
    }

    /**
     * 初始化录音实例配置
     */
    private void initRecordConfig() {
        RecordManager.getInstance().init(mContext.getApplication());
        RecordConfig recordConfig = RecordConfigHelp.getRecordConfig(recordFormat);
        // 15 * 60 = 900, in the seconds unit that start(int) uses; it holds until start(int)
        // overrides it.
        recordConfig.setMaxTime(15 * 60);
        RecordUtil.getInstance().setRecordConfig(recordConfig);
        // Only onError and onStop are forwarded; start, time, pause and decibel events are ignored
        // here.
        RecordUtil.getInstance().setRecordListener(new IRecordListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRecordedTime(long recordTime) {
            }

            @Override
            public void onError(String message) {
                if (mCallback != null) {
                    mCallback.onError(message);
                }
            }

            @Override
            public void onStop(String filePath, long recordTime) {
                Logger.log("filePath:" + filePath + ",时长：" + recordTime);
                mResult.setPath(filePath);
                mResult.setDuration(recordTime);
                File file = new File(filePath);
                // If the file is missing, size keeps the 0 written by start().
                if (file.exists()) {
                    mResult.setSize(file.length());
                }

                if (mCallback != null) {
                    mCallback.onSuccess(mResult);
                }
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onDb(double db) {

            }
        });
        // Still inside the constructor, so the result exists before any recording can reach
        // onStop.
        if (mResult == null) {
            mResult = new AudioRecordResult();
        }
    }


    /**
     * 开始录制，设置录制最大时长
     *
     * @param maxTime 最大时长，单位：秒
     */
    public void start(int maxTime) {
        // Zero or negative keeps the current limit; a positive value is written into the shared
        // config and stays for later start() calls.
        if (maxTime > 0) {
            RecordConfig recordConfig = RecordUtil.getInstance().getRecordConfig();
            recordConfig.setMaxTime(maxTime);
            RecordUtil.getInstance().setRecordConfig(recordConfig);
        }
        start();
    }

    public void start() {
        // Path and size are cleared so values from an earlier recording do not remain; duration is
        // overwritten by onStop.
        mResult.setType(RecordConfigHelp.getRecordType(recordFormat));
        mResult.setPath("");
        mResult.setSize(0);
        if (mContext != null) {
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecordUtil.getInstance().startRecord(mContext);
                }
            });
        }
    }

    public void pause() {
        RecordUtil.getInstance().pauseRecord();
    }

    public void resume() {
        RecordUtil.getInstance().resumeRecord();
    }

    /**
     * 录制结束
     *
     * @param abNormal 是否显示非正常结束：true：非正常结束（取消、退出界面等）
     */
    public void stop(boolean abNormal) {
        isAbNormalStop = abNormal;
        RecordUtil.getInstance().stopRecord();
    }

    public void stop() {
        RecordUtil.getInstance().stopRecord();
    }

    /**
     * 返回录制结束的类型
     *
     * @return 0:表示非正常结束（取消、退出界面），1:表示录制完成
     */
    public int getStopStatus() {
        // true maps to 0; false and the initial default map to 1.
        return isAbNormalStop ? 0 : 1;
    }

    public void addRecordListener(RecordCallBack recordCallBack) {
        // Replaces any earlier callback; passing null stops forwarding.
        this.mCallback = recordCallBack;
    }
}
