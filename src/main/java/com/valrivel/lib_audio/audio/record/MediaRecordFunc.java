/*
 * Records microphone audio with one shared MediaRecorder, writing AMR or MPEG-4/AAC files and
 * reporting events through an IRecordListener. startRecordAndFile creates and starts the recorder
 * and posts a one-second tick on countHandler. The tick counts elapsed seconds up to the config's
 * maximum and spawns a thread that samples amplitude 25 times per second. A pause closes the
 * recorder and keeps the finished segment in pauseFileList, and starting again from the Pause
 * state keeps those segments and the elapsed time. stop() adds the last segment and merges all
 * segments on a background thread when there is more than one, so onStop may arrive off the
 * calling thread.
 */
package com.valrivel.lib_audio.audio.record;

import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.audio.format.amr.AmrFormatUtils;
import com.valrivel.lib_audio.audio.format.mp3.Mp3FormatUtils;
import com.valrivel.lib_audio.constant.RecordConstants;
import com.valrivel.lib_audio.listener.IRecordListener;
import com.valrivel.lib_audio.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频录制工具类
 */
public class MediaRecordFunc {

    private String audioFilePath;
    private MediaRecorder mMediaRecorder;
    private IRecordListener mRecordListener;

    /**
     * True only between a successful start and close(); it blocks a second start and gates
     * amplitude reads.
     */
    private boolean isRecording = false;

    private RecordConfig recordConfig = null;
    /**
     * 已录制时长
     */
    private long recordTotalTime = 0;
    /**
     * 当前录制状态：101 空闲，102 录制中，103 暂停，104 停止
     */
    int currentRecordState = RecordConstants.RecordState.Idle;

    /**
     * volatile so that, with the double-checked locking in getInstance, another thread cannot see
     * a partly constructed instance.
     */
    private volatile static MediaRecordFunc INSTANCE;

    /**
     * 定时器
     */
    private Handler countHandler = new Handler();

    /**
     * Paths of finished segments in recording order, merged by mergeFile; cleared by any start
     * that does not follow a pause.
     */
    List<String> pauseFileList;

    /**
     * Built once by initCountTimeRunable and reused, so removeCallbacks in close() finds the same
     * object that was posted.
     */
    private Runnable countTime = null;

    /**
     * The no-argument Handler field binds to the looper of the thread that first calls
     * getInstance, and the tick runs on that thread.
     */
    private MediaRecordFunc() {
        // recordConfig is still null here, so setRecordType fills a fresh default RecordConfig; a
        // config set later through setRecordConfig is used as given.
        setRecordType();

        pauseFileList = new ArrayList<>();
    }

    public static MediaRecordFunc getInstance() {
        if (INSTANCE == null) {
            synchronized (MediaRecordFunc.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MediaRecordFunc();
                }
            }
        }
        return INSTANCE;
    }


    public void setRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    public RecordConfig getRecordConfig() {
        return recordConfig;
    }

    public IRecordListener getRecordListener() {
        return mRecordListener;
    }

    public void setRecordListener(IRecordListener mRecordListener) {
        this.mRecordListener = mRecordListener;
    }

    /**
     * 类型设置
     */
    public void setRecordType() {
        if (recordConfig == null) {
            recordConfig = new RecordConfig();
        }
        // The MP3 format records AAC audio in an MPEG-4 container at 44100 Hz, matching the AAC
        // file path chosen when recording starts.
        if (recordConfig.getFormat() == RecordConfig.RecordFormat.AMR) {
            recordConfig.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recordConfig.setAudioEncode(MediaRecorder.AudioEncoder.AMR_NB);
        } else if (recordConfig.getFormat() == RecordConfig.RecordFormat.MP3) {
            recordConfig.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recordConfig.setAudioEncode(MediaRecorder.AudioEncoder.AAC);
            recordConfig.setSampleRate(44100);
        }
    }


    public boolean isRecording() {
        return isRecording;
    }

    /**
     * 执行开始录音操作
     */
    public void startRecordAndFile(IRecordListener listener) {
        String newFilePath;
        // MP3 uses the AAC path, and every other format uses the AMR path.
        if (recordConfig.getFormat() == RecordConfig.RecordFormat.MP3) {
            newFilePath = RecordConfig.getAACFilePath();
        } else {
            newFilePath = RecordConfig.getAMRFilePath();
        }

        startRecordAndFile(newFilePath, listener);
    }


    /**
     * 执行开始录音操作
     *
     * @param filePath 指定的文件
     */
    public void startRecordAndFile(String filePath, IRecordListener listener) {

        // It is built only once, so calling it before a refused start changes nothing.
        initCountTimeRunable();

        // A start while recording is refused before anything of the running recording changes.
        if (this.isRecording) {
            if (listener != null) {
                listener.onError("正在录音中，请先停止录音...");
            }
            return;
        }

        this.mRecordListener = listener;

        // Example: 5 seconds recorded, paused, then started again; the state is Pause, so
        // recordTotalTime stays 5 and the first segment stays in the list for the merge at stop.
        if (currentRecordState != RecordConstants.RecordState.Pause) {//非暂停，则重置时长和文件列表
            pauseFileList.clear();
            recordTotalTime = 0;
        }

        String newFilePath;
        if (recordConfig.getFormat() == RecordConfig.RecordFormat.MP3) {
            newFilePath = RecordConfig.getAACFilePath();
        } else {
            newFilePath = RecordConfig.getAMRFilePath();
        }
        // An empty or null filePath falls back to a newly generated path; a segment given an
        // earlier segment's path would delete it, because createMediaRecord removes any existing
        // file.
        this.audioFilePath = TextUtils.isEmpty(filePath) ? newFilePath : filePath;
        // After close() the field is null, so each start or resume builds a new recorder for the
        // new path.
        if (mMediaRecorder == null) {
            createMediaRecord();
        }

        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecording = true;//开始录音，更新录音的状态

            if (mRecordListener != null) {
                mRecordListener.onStart();
            }
            currentRecordState = RecordConstants.RecordState.Recording;
            // The first tick fires one second after start and counts that second.
            countHandler.postDelayed(countTime, 1000);

        } catch (IllegalStateException e) {
            // IllegalStateException is caught before the broader RuntimeException. isRecording is
            // still false when prepare or start throws, so close() only releases the recorder and
            // reports no second error, and onError resets the state to Idle.
            onError(102, "录音失败：" + e.getMessage());
            close();
        } catch (RuntimeException e) {
            close();
            onError(103, "录音失败：" + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            onError(104, "录音失败：" + e.getMessage());
            close();
        }
    }

    /**
     * 初始化时长定时器
     */
    private void initCountTimeRunable() {
        if (countTime == null) {
            countTime = new Runnable() {
                @Override
                public void run() {
                    // Example with a maximum of 900: ticks 1 to 900 raise the count to 900, and
                    // the 901st tick, about 901 seconds in, calls stop(). The next tick is posted
                    // before the dB thread starts.
                    if (recordTotalTime < recordConfig.getMaxTime()) {
                        recordTotalTime++;
                        mRecordListener.onRecordedTime(recordTotalTime);
                        countHandler.postDelayed(countTime, 1000);

                        //每秒内分 25 次回调分贝值
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                // 25 reads 40 ms apart span about one second, one burst per tick;
                                // onDb runs on this worker thread, and reads after close() yield
                                // 0.
                                for (int i = 0; i < 25; i++) {
                                    mRecordListener.onDb(getMaxAmplitude());
                                    try {
                                        Thread.sleep(40);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();
                    } else {
                        // Reaching the limit stops as stop() does, so earlier segments are merged
                        // with the current one.
                        stop();
                    }
                }
            };
        }
    }


    private void onError(int states, String message) {
        if (this.mRecordListener != null) {
            this.mRecordListener.onError(message);
        }
        // Idle makes the next start reset the segments and the elapsed time.
        currentRecordState = RecordConstants.RecordState.Idle;
    }


    public void stop() {
        // Read before the state is overwritten below.
        boolean paused = currentRecordState == RecordConstants.RecordState.Pause;
        // The state must be Stop before close(), because close() checks it to decide whether to
        // merge.
        currentRecordState = RecordConstants.RecordState.Stop;

        //支持暂停时，记录本段录制文件
        if (recordConfig.isEnablePause() && !paused) {
            // The last segment is added so the merge includes it; a pause added it already.
            pauseFileList.add(audioFilePath);
        }
        if (paused && mRecordListener != null) {
            // The pause released the recorder, so close() has nothing to stop: the parts are
            // merged here, and a single part is the recording.
            new Thread() {
                @Override
                public void run() {
                    File merged = mergeFile(recordConfig);
                    // A null merge result, from a format other than AMR or MP3, falls back to the
                    // last segment's path.
                    mRecordListener.onStop(merged != null ? merged.getAbsolutePath() : audioFilePath, recordTotalTime);
                }
            }.start();
            // Returning skips close(), which has no recorder left to stop after a pause; onStop
            // comes from the worker thread.
            return;
        }
        // From a live recording, close() stops the recorder and chooses between a direct onStop
        // and a merge.
        stopRecordAndFile();
    }

    /**
     * 暂停录制
     */
    public void pause() {
        // Without pause support in the config this does nothing. The state becomes Pause before
        // close(), so close() reports onPause rather than onStop, and the segment list survives
        // the next start.
        if (recordConfig.isEnablePause()) {
            currentRecordState = RecordConstants.RecordState.Pause;
            pauseFileList.add(audioFilePath);

            stopRecordAndFile();
        }
    }

    /**
     * 停止录制
     */
    public void stopRecordAndFile() {
        close();
    }

    /**
     * 返回当前状态
     */
    public int getCurrentRecordState() {
        return currentRecordState;
    }


    public long getRecordFileSize() {
        // Returns 0 before any path is set; after a merge this still measures only the last
        // segment's file.
        return TextUtils.isEmpty(audioFilePath) ? 0 : FileUtils.getFileSize(audioFilePath);
    }


    ////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  MediaRecorder核心部分
    //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 创建录音实例
     */
    private void createMediaRecord() {
        mMediaRecorder = new MediaRecorder();//创建录音对象
        // Android requires this order: audio source, then output format, then encoder, all before
        // the output file and prepare().
        mMediaRecorder.setAudioSource(recordConfig.getAudioSource());//录音来源
        mMediaRecorder.setOutputFormat(recordConfig.getOutputFormat());//输出格式
        mMediaRecorder.setAudioEncoder(recordConfig.getAudioEncode());//编码格式

        //设置采样率
        if (recordConfig.getSampleRate() > 0) {
            // Skipped for a sample rate of 0 or less, which leaves the recorder's default.
            mMediaRecorder.setAudioSamplingRate(recordConfig.getSampleRate());
        }

        File file = new File(audioFilePath);
        // A leftover file at the path is removed so the new recording starts from an empty file.
        if (file.exists()) {
            file.delete();
        }
        mMediaRecorder.setOutputFile(audioFilePath);//设置录音文件的输出路径

    }

    /**
     * 释放对象
     */
    private void close() {
        // With no recorder, as after a pause or an earlier close, this does nothing.
        if (mMediaRecorder != null) {
            boolean recording = isRecording;
            isRecording = false;
            try {
                // The tick is cancelled first so the count stops at its current value.
                countHandler.removeCallbacks(countTime);
                // 停止录音
                mMediaRecorder.stop();
                if (mRecordListener != null) {
                    // Example: record, pause, start again, stop; the list holds two segments, so
                    // the merge branch runs on a worker thread. A stop without any pause has one
                    // segment and gets the direct onStop.
                    if (currentRecordState == RecordConstants.RecordState.Pause) {
                        mRecordListener.onPause();
                    } else if (recordConfig.isEnablePause() && pauseFileList.size() > 1) {
                        //支持暂停 && 文件列表大于1
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                //停止时合并文件
                                if (currentRecordState == RecordConstants.RecordState.Stop) {
                                    mRecordListener.onStop(mergeFile(recordConfig).getAbsolutePath(), recordTotalTime);
                                } else {
                                    mRecordListener.onStop(audioFilePath, recordTotalTime);
                                }
                            }
                        }.start();
                    } else {
                        mRecordListener.onStop(audioFilePath, recordTotalTime);
                    }
                }
            } catch (Exception e) {
                // stop() throws if no data was recorded. A recording that ends so is reported as
                // an error, and release still runs.
                e.printStackTrace();
                if (recording && mRecordListener != null) {
                    mRecordListener.onError("录音失败：" + e.getMessage());
                }
            }
            // 释放资源
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }


    /**
     * 拼接文件
     */
    private File mergeFile(RecordConfig config) {
        File newFile = null;
        //合成文件
        if (config.getFormat() == RecordConfig.RecordFormat.AMR) {
            // Both merges receive the whole pauseFileList; any other format leaves the result
            // null.
            newFile = AmrFormatUtils.mergeAMRFiles(pauseFileList);
        } else if (config.getFormat() == RecordConfig.RecordFormat.MP3) {
            newFile = Mp3FormatUtils.mergeMP3Files(pauseFileList);
        }
       return newFile;
    }

    /**
     * 关闭采样率支持后，重新创建录音实例并开始录制
     */
    private void retry() {
        // Rebuilds the recorder with sample-rate support turned off and starts it. Unlike
        // startRecordAndFile, it neither sets the Recording state nor posts the tick.
        recordConfig.setSupportSampleRate(false);
        createMediaRecord();
        try {
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            isRecording = true;//开始录音，更新录音的状态
            if (mRecordListener != null) {
                mRecordListener.onStart();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mRecordListener != null) {
                mRecordListener.onError("录音失败：" + e.getMessage());
            }
        }
    }

    /**
     * @return 当前最大振幅
     */
    public double getMaxAmplitude() {
        try {
            // Copied to a local because the dB thread calls this while close() may null the field;
            // a recorder released in between throws IllegalStateException, and 0 is returned.
            MediaRecorder recorder = mMediaRecorder;
            if (null != recorder && isRecording) {
                return recorder.getMaxAmplitude();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
