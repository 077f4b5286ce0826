/*
 * Front for the AudioRecord recorder: holds the application for storage paths, the config for the
 * next recording and the listeners, and passes each control call to the RecordHelper singleton.
 * init must come before start or any path lookup, since the record directory is derived from the
 * application. start reads the config and listeners at that moment and hands them to RecordHelper,
 * so later changes here reach only the next recording.
 */
package com.valrivel.lib_audio.audio.record;

import android.app.Application;

import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.constant.RecordConstants;
import com.valrivel.lib_audio.listener.RecordResultListener;
import com.valrivel.lib_audio.listener.RecordSoundSizeListener;
import com.valrivel.lib_audio.listener.RecordStateListener;

import java.io.File;

/**
 * The PCM and WAV recorder: keeps the application, the current config and the listeners, and drives
 * {@link RecordHelper}'s AudioRecord loop. Its config's record directory also serves the
 * MediaRecorder formats.
 */
public class RecordManager {
    /**
     * Double-checked lazy singleton; volatile publishes the instance safely.
     */
    private static volatile RecordManager instance;

    private Application context;
    private RecordConfig currentConfig;
    private RecordStateListener recordStateListener;
    private RecordResultListener recordResultListener;
    private RecordSoundSizeListener recordSoundSizeListener;

    private RecordManager() {
    }

    public static RecordManager getInstance() {
        if (instance == null) {
            synchronized (RecordManager.class) {
                if (instance == null) {
                    instance = new RecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Gives the application whose storage holds the recordings.
     */
    public void init(Application application) {
        this.context = application;
    }

    public void changeRecordConfig(RecordConfig recordConfig) {
        // Takes effect at the next start; a recording under way keeps the config it was given.
        this.currentConfig = recordConfig;
    }

    /**
     * The config last given to {@link #changeRecordConfig}, else a WAV config with the defaults.
     */
    public RecordConfig getRecordConfig() {
        // Created lazily, which reads AudioManager.getConfig() for its defaults.
        if (currentConfig == null) {
            currentConfig = RecordConfig.getWAVRecordConfig();
        }
        return currentConfig;
    }

    /**
     * &lt;app's external files dir&gt;/uxin/audio, or under its internal files dir when there is no
     * external storage.
     */
    public String getRecordDir() {
        // Thrown instead of returning a path, because every path built here needs the
        // application's storage.
        if (context == null) {
            throw new IllegalStateException("RecordManager.init(Application) was not called");
        }
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available; the internal
        // files dir is then used.
        if (root == null) {
            root = context.getFilesDir();
        }
        // The constant is appended to the root path as it is, with no separator added in between.
        return root.getAbsolutePath() + RecordConstants.RES_AUDIO_PATH;
    }

    public void setRecordStateListener(RecordStateListener listener) {
        // Read only by start, so setting a listener during a recording does not reach
        // RecordHelper.
        this.recordStateListener = listener;
    }

    public void setRecordResultListener(RecordResultListener listener) {
        this.recordResultListener = listener;
    }

    public void setRecordSoundSizeListener(RecordSoundSizeListener listener) {
        this.recordSoundSizeListener = listener;
    }

    /**
     * Records into a new file of the current config's format.
     */
    public void start() {
        RecordConfig config = getRecordConfig();
        // The file's extension follows the config's format, and RecordHelper picks the WAV
        // temporary file from that same format.
        RecordHelper.getInstance().start(RecordConfig.newFilePath(config.getFormat()), config,
                recordStateListener, recordResultListener, recordSoundSizeListener);
    }

    public void pause() {
        RecordHelper.getInstance().pause();
    }

    public void resume() {
        RecordHelper.getInstance().resume();
    }

    public void stop() {
        RecordHelper.getInstance().stop();
    }

    public RecordHelper.RecordState getState() {
        return RecordHelper.getInstance().getState();
    }
}
