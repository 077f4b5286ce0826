/*
 * Runs the AudioRecord capture for PCM and WAV recordings as a small state machine of IDLE,
 * RECORDING, PAUSE and STOP, with FINISH only announced. start, pause, resume and stop are
 * synchronized and only flip the volatile state; the capture loop on each AudioRecordThread
 * watches it and exits when it leaves RECORDING. Each new capture thread and the finishing thread
 * join the thread before them, so one thread writes the file at a time and the WAV copy starts
 * only after the last part has closed it. All listener calls are posted to the main looper.
 */
package com.valrivel.lib_audio.audio.record;

import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;

import com.valrivel.lib_audio.audio.config.RecordConfig;
import com.valrivel.lib_audio.listener.RecordResultListener;
import com.valrivel.lib_audio.listener.RecordSoundSizeListener;
import com.valrivel.lib_audio.listener.RecordStateListener;
import com.valrivel.lib_log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The AudioRecord loop behind {@link RecordManager}: each recording (and each part after a resume)
 * runs on its own thread and appends the raw PCM to one file. Stopping, or reaching the config's
 * time cap, finishes the file on another thread: a PCM recording is that file, a WAV recording
 * is a new file of the 44-byte RIFF header and the samples. Listeners hear on the main thread.
 */
public class RecordHelper {
    /**
     * Double-checked locking; volatile makes the constructed instance visible to other threads.
     */
    private static volatile RecordHelper instance;

    public enum RecordState {
        IDLE, RECORDING, PAUSE, STOP, FINISH
    }

    /**
     * Volatile because the capture thread polls it while the synchronized methods change it from
     * other threads.
     */
    private volatile RecordState state = RecordState.IDLE;
    private RecordConfig config;
    private RecordStateListener stateListener;
    private RecordResultListener resultListener;
    private RecordSoundSizeListener soundSizeListener;
    private File resultFile;
    private File pcmFile;
    /**
     * Reset by start and added to by one capture thread at a time; finish reads it only after
     * joining the last one.
     */
    private volatile long recordedBytes;
    private long maxBytes;
    /**
     * The latest capture thread; the next part and the finishing thread join it.
     */
    private Thread recordThread;

    private RecordHelper() {
    }

    public static RecordHelper getInstance() {
        if (instance == null) {
            synchronized (RecordHelper.class) {
                if (instance == null) {
                    instance = new RecordHelper();
                }
            }
        }
        return instance;
    }

    public RecordState getState() {
        return state;
    }

    public synchronized void start(String filePath, RecordConfig recordConfig, RecordStateListener stateListener,
                                   RecordResultListener resultListener, RecordSoundSizeListener soundSizeListener) {
        // Any state but IDLE, including a STOP whose file is still being finished, is refused; the
        // error goes to the listener passed in, not the stored one.
        if (state != RecordState.IDLE) {
            onError(stateListener, "正在录音中，请先停止录音...");
            return;
        }
        this.config = recordConfig;
        this.stateListener = stateListener;
        this.resultListener = resultListener;
        this.soundSizeListener = soundSizeListener;
        this.resultFile = new File(filePath);
        // e.g. a WAV path /a/r.wav captures into /a/r.wav.pcm and finish then writes /a/r.wav; for
        // PCM the two are the same file.
        this.pcmFile = recordConfig.getFormat() == RecordConfig.RecordFormat.WAV
                ? new File(filePath + ".pcm") : resultFile;
        resultFile.getParentFile().mkdirs();
        // Capture appends, so a leftover file would put old audio before the new.
        pcmFile.delete();
        recordedBytes = 0;
        // e.g. 16000 Hz mono 16-bit is 32000 bytes/s, so a 60 s cap allows 1,920,000 bytes.
        maxBytes = recordConfig.getMaxTime() * byteRate(recordConfig);
        // The first part has nothing to wait for.
        recordThread = null;
        record();
    }

    public synchronized void pause() {
        // Only the state changes; the capture loop sees it, stops the AudioRecord and closes the
        // file.
        if (state == RecordState.RECORDING) {
            state = RecordState.PAUSE;
            notifyState(RecordState.PAUSE);
        }
    }

    /**
     * Goes on appending to the same file; the new part's thread waits for the paused part's.
     */
    public synchronized void resume() {
        if (state == RecordState.PAUSE) {
            record();
        }
    }

    public synchronized void stop() {
        if (state != RecordState.RECORDING && state != RecordState.PAUSE) {
            return;
        }
        // Ends the capture loop; STOP also keeps start refusing until finish sets IDLE.
        state = RecordState.STOP;
        notifyState(RecordState.STOP);
        final Thread last = recordThread;
        // finish runs on its own thread because it waits on a join and copies the whole file,
        // which would otherwise block the caller.
        new Thread() {
            @Override
            public void run() {
                awaitEnd(last);
                finish();
            }
        }.start();
    }

    private void record() {
        // Set before the thread starts so its loop condition holds on entry.
        state = RecordState.RECORDING;
        notifyState(RecordState.RECORDING);
        // Hands the old thread to the new one, which waits for it to close the file before
        // appending.
        recordThread = new AudioRecordThread(recordThread);
        recordThread.start();
    }

    private class AudioRecordThread extends Thread {
        private final Thread previous;

        AudioRecordThread(Thread previous) {
            this.previous = previous;
        }

        @Override
        public void run() {
            awaitEnd(previous);
            // getMinBufferSize returns a negative error code for settings the device does not
            // support, caught here before AudioRecord is built.
            int bufferSize = AudioRecord.getMinBufferSize(config.getSampleRate(), config.getChannelConfig(),
                    config.getEncodingConfig());
            AudioRecord audioRecord = bufferSize <= 0 ? null : new AudioRecord(config.getAudioSource(),
                    config.getSampleRate(), config.getChannelConfig(), config.getEncodingConfig(), bufferSize);
            if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                if (audioRecord != null) {
                    audioRecord.release();
                }
                state = RecordState.IDLE;
                onError(stateListener, "录音失败：录音设备初始化失败");
                return;
            }
            // Append mode, so each resumed part continues the same file.
            try (OutputStream out = new FileOutputStream(pcmFile, true)) {
                audioRecord.startRecording();
                byte[] buffer = new byte[bufferSize];
                while (state == RecordState.RECORDING) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // AudioRecord.read returns 0 or a negative error code; nothing is written and
                    // the loop checks the state again.
                    if (read <= 0) {
                        continue;
                    }
                    // Clamps the last write to the cap, e.g. with 500 bytes left and 1280 read
                    // only 500 are written.
                    int length = (int) Math.min(read, maxBytes - recordedBytes);
                    out.write(buffer, 0, length);
                    recordedBytes += length;
                    // The peak of the bytes written goes to the listener once per buffer.
                    notifySoundSize(peak(buffer, length));
                    // stop here starts the finisher, which joins this thread; the loop then exits
                    // because the state is STOP.
                    if (recordedBytes >= maxBytes) {
                        // The time cap ends the recording like a stop.
                        RecordHelper.this.stop();
                    }
                }
                // Reached after pause or stop; the try closes the file before release, and the
                // next thread's join waits for both.
                audioRecord.stop();
            } catch (IOException | IllegalStateException e) {
                Logger.e("录音失败：" + e.getMessage());
                state = RecordState.IDLE;
                onError(stateListener, "录音失败：" + e.getMessage());
            } finally {
                audioRecord.release();
            }
        }
    }

    private void finish() {
        // Runs only after the last capture thread has ended, so pcmFile is complete.
        try {
            if (config.getFormat() == RecordConfig.RecordFormat.WAV) {
                writeWav(pcmFile, resultFile, config);
                // The .pcm file is removed only after the WAV was written; on failure it stays.
                pcmFile.delete();
            }
        } catch (IOException e) {
            state = RecordState.IDLE;
            onError(stateListener, "录音失败：" + e.getMessage());
            return;
        }
        final String path = resultFile.getAbsolutePath();
        // Whole seconds, truncated: 95,000 bytes at 32000 bytes/s gives 2.
        final long duration = recordedBytes / byteRate(config);
        // IDLE is set before FINISH is posted, so a start made in response to FINISH is accepted.
        state = RecordState.IDLE;
        final RecordResultListener listener = resultListener;
        notifyState(RecordState.FINISH);
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(path, duration);
                }
            }
        });
    }

    /**
     * The 44-byte RIFF/WAVE header of 16-bit or 8-bit integer PCM, then the samples.
     */
    private static void writeWav(File pcm, File wav, RecordConfig config) throws IOException {
        // e.g. 44100 Hz stereo 16-bit gives a byte rate of 176400 at offset 28 and a block align
        // of 4 at offset 32; the RIFF size at offset 4 is the data length plus the 36 header bytes
        // after that field.
        long dataLength = pcm.length();
        int channels = config.getChannelCount();
        int bits = config.getSampleBits();
        int rate = config.getSampleRate();
        byte[] header = new byte[44];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, (int) (36 + dataLength));
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        // 16 is the fmt chunk size, and the 1 at offset 20 marks integer PCM.
        putInt(header, 16, 16);
        putShort(header, 20, 1);
        putShort(header, 22, channels);
        putInt(header, 24, rate);
        putInt(header, 28, rate * channels * bits / 8);
        putShort(header, 32, channels * bits / 8);
        putShort(header, 34, bits);
        putAscii(header, 36, "data");
        putInt(header, 40, (int) dataLength);
        try (InputStream in = new FileInputStream(pcm); OutputStream out = new FileOutputStream(wav)) {
            out.write(header);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static void putAscii(byte[] target, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            // Each char becomes one byte, which holds for the ASCII chunk tags written here.
            target[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] target, int offset, int value) {
        // Little-endian, low 16 bits first, e.g. 36 + 1000 = 1036 is written 0C 04 00 00.
        putShort(target, offset, value);
        putShort(target, offset + 2, value >>> 16);
    }

    private static void putShort(byte[] target, int offset, int value) {
        target[offset] = (byte) value;
        target[offset + 1] = (byte) (value >>> 8);
    }

    private static long byteRate(RecordConfig config) {
        // Bytes per second, computed in long.
        return (long) config.getSampleRate() * config.getChannelCount() * config.getSampleBits() / 8;
    }

    /**
     * The buffer's peak amplitude (0 to 32767), as MediaRecorder.getMaxAmplitude gives it.
     */
    private int peak(byte[] buffer, int length) {
        int peak = 0;
        if (config.getSampleBits() == 8) {
            for (int i = 0; i < length; i++) {
                // 8-bit samples are unsigned around 128, so the distance is shifted up by 8 to the
                // 16-bit scale, e.g. 255 gives 127 << 8 = 32512.
                peak = Math.max(peak, Math.abs((buffer[i] & 0xff) - 128) << 8);
            }
        } else {
            for (int i = 0; i + 1 < length; i += 2) {
                // 16-bit samples are little-endian pairs, e.g. bytes 34 12 give 0x1234 = 4660; an
                // odd trailing byte is ignored.
                peak = Math.max(peak, Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8))));
            }
        }
        return peak;
    }

    private static void awaitEnd(Thread thread) {
        // Skips joining the current thread, since a thread joining itself would never return.
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; the caller then goes on without waiting.
                Thread.currentThread().interrupt();
            }
        }
    }

    private void notifyState(final RecordState recordState) {
        // The listener is read when the event happens, not when the post runs on the main thread.
        final RecordStateListener listener = stateListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onStateChange(recordState);
                }
            }
        });
    }

    private void notifySoundSize(final int size) {
        final RecordSoundSizeListener listener = soundSizeListener;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSoundSize(size);
                }
            }
        });
    }

    /**
     * Static and given the listener explicitly, so start can report to the caller's listener
     * before storing it.
     */
    private static void onError(final RecordStateListener listener, final String message) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(message);
                }
            }
        });
    }

    private static void post(Runnable runnable) {
        // A Handler on the main looper is built for each post; messages run in the order they were
        // posted.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
