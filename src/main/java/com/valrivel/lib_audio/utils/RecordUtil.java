/*
 * A lazily made singleton that holds the config and the app's listener. The config's format picks
 * the back end anew on every call, so the pause, resume, stop and state calls reach the recorder
 * that started only while the config stays the same from start to stop. startRecord copies the
 * listener into the callbacks it builds, so a listener set later counts only from the next start,
 * or, with MediaRecorder, from the next resume.
 */
package com.valrivel.lib_audio.utils;

import android.Manifest;
import android.app.Activity;

import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.audio.record.MediaRecordFunc;
import com.valrivel.lib_audio.audio.record.RecordHelper;
import com.valrivel.lib_audio.audio.record.RecordManager;
import com.valrivel.lib_audio.constant.RecordConstants;
import com.valrivel.lib_audio.listener.IRecordListener;
import com.valrivel.lib_audio.listener.RecordResultListener;
import com.valrivel.lib_audio.listener.RecordSoundSizeListener;
import com.valrivel.lib_audio.listener.RecordStateListener;

/**
 * The one recorder the app talks to. AMR and MP3 configs record with {@link MediaRecordFunc}, PCM
 * and WAV configs with {@link RecordManager}; either way the events reach the one
 * {@link IRecordListener}.
 */
public class RecordUtil {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built object to other
     * threads.
     */
    private static volatile RecordUtil instance;

    /**
     * Null until it is set or first read; getRecordConfig then fills in AMR and keeps it.
     */
    private RecordConfig recordConfig;
    private IRecordListener recordListener;

    private RecordUtil() {
    }

    public static RecordUtil getInstance() {
        if (instance == null) {
            synchronized (RecordUtil.class) {
                if (instance == null) {
                    instance = new RecordUtil();
                }
            }
        }
        return instance;
    }

    public void setRecordConfig(RecordConfig recordConfig) {
        this.recordConfig = recordConfig;
    }

    /**
     * The config last set, else an AMR config.
     */
    public RecordConfig getRecordConfig() {
        if (recordConfig == null) {
            recordConfig = RecordConfig.getAMRRecordConfig();
        }
        return recordConfig;
    }

    public void setRecordListener(IRecordListener recordListener) {
        this.recordListener = recordListener;
    }

    /**
     * Starts a recording of the current config's format. Without the microphone permission it asks
     * for it and reports an error instead.
     */
    public void startRecord(Activity activity) {
        // RecordManager gets the application context on every start, whichever back end records,
        // and before the permission check.
        RecordManager.getInstance().init(activity.getApplication());
        // Without permission nothing records: the request goes out, onError reports it at once,
        // and the caller has to call startRecord again after the user grants it.
        if (!PermissionUtil.checkPermissionWithSpecial(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestRecordPermission(activity);
            if (recordListener != null) {
                recordListener.onError("没有录音权限");
            }
            return;
        }
        if (usesMediaRecorder()) {
            // The config is handed over before each start, so MediaRecordFunc records with the
            // current settings.
            MediaRecordFunc.getInstance().setRecordConfig(getRecordConfig());
            MediaRecordFunc.getInstance().startRecordAndFile(mediaListener());
        } else {
            RecordManager manager = RecordManager.getInstance();
            manager.changeRecordConfig(getRecordConfig());
            // Captured once, so these callbacks keep talking to the listener that was current at
            // this start; if it is null, they drop every event.
            final IRecordListener listener = recordListener;
            manager.setRecordStateListener(new RecordStateListener() {
                @Override
                public void onStateChange(RecordHelper.RecordState state) {
                    // Events that arrive while no listener was set are dropped, not queued.
                    if (listener == null) {
                        return;
                    }
                    // Only RECORDING and PAUSE are forwarded, as onStart and onPause; other states
                    // are dropped, and the end of a recording reaches the listener through
                    // onComplete below, as onStop.
                    if (state == RecordHelper.RecordState.RECORDING) {
                        listener.onStart();
                    } else if (state == RecordHelper.RecordState.PAUSE) {
                        listener.onPause();
                    }
                }

                @Override
                public void onError(String error) {
                    if (listener != null) {
                        listener.onError(error);
                    }
                }
            });
            manager.setRecordResultListener(new RecordResultListener() {
                @Override
                public void onComplete(String path, long duration) {
                    if (listener != null) {
                        listener.onStop(path, duration);
                    }
                }

                @Override
                public void onCancle() {
                }

                @Override
                public void onError(String errorMsg) {
                    if (listener != null) {
                        listener.onError(errorMsg);
                    }
                }
            });
            manager.setRecordSoundSizeListener(new RecordSoundSizeListener() {
                @Override
                public void onSoundSize(int db) {
                    if (listener != null) {
                        // The int sound level is passed to onDb as a double.
                        listener.onDb(db);
                    }
                }
            });
            // All three listeners are set before start, so the first state change is already
            // caught.
            manager.start();
        }
    }

    public void pauseRecord() {
        if (usesMediaRecorder()) {
            MediaRecordFunc.getInstance().pause();
        } else {
            RecordManager.getInstance().pause();
        }
    }

    /**
     * Goes on after a pause: MediaRecorder records a new part that is merged on stop.
     */
    public void resumeRecord() {
        if (usesMediaRecorder()) {
            // Only from Pause: a new part is then started with a fresh wrapper around the current
            // listener; in any other state the call does nothing.
            if (MediaRecordFunc.getInstance().getCurrentRecordState() == RecordConstants.RecordState.Pause) {
                MediaRecordFunc.getInstance().startRecordAndFile(mediaListener());
            }
        } else {
            RecordManager.getInstance().resume();
        }
    }

    public void stopRecord() {
        if (usesMediaRecorder()) {
            MediaRecordFunc.getInstance().stop();
        } else {
            RecordManager.getInstance().stop();
        }
    }

    public boolean isRecording() {
        if (usesMediaRecorder()) {
            return MediaRecordFunc.getInstance().isRecording();
        }
        // Any state but RECORDING, PAUSE included, counts as not recording.
        return RecordManager.getInstance().getState() == RecordHelper.RecordState.RECORDING;
    }

    private boolean usesMediaRecorder() {
        RecordConfig.RecordFormat format = getRecordConfig().getFormat();
        // Every other format, PCM and WAV by the class comment, goes to RecordManager.
        return format == RecordConfig.RecordFormat.AMR || format == RecordConfig.RecordFormat.MP3;
    }

    /**
     * MediaRecordFunc ends a part ended by a pause with onPause, the recording with onStop.
     */
    private IRecordListener mediaListener() {
        // Taken when the wrapper is made; each callback checks it for null.
        final IRecordListener listener = recordListener;
        return new IRecordListener() {
            @Override
            public void onStart() {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onStop(String path, long duration) {
                if (listener != null) {
                    listener.onStop(path, duration);
                }
            }

            @Override
            public void onPause() {
                if (listener != null) {
                    listener.onPause();
                }
            }

            @Override
            public void onError(String msg) {
                if (listener != null) {
                    listener.onError(msg);
                }
            }

            @Override
            public void onRecordedTime(long time) {
                if (listener != null) {
                    listener.onRecordedTime(time);
                }
            }

            /**
             * MediaRecordFunc samples for a second after each tick, also past a stop; only samples
             * taken while it records are passed on.
             */
            @Override
            public void onDb(double v) {
                if (listener != null && MediaRecordFunc.getInstance().isRecording()) {
                    listener.onDb(v);
                }
            }
        };
    }
}
