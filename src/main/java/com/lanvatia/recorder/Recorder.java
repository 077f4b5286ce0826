/*
 * Runs at most one recording at a time. start checks the format, opens the microphone and a cache
 * file, and launches a Take thread. The thread reads frames, writes them after a 44-byte
 * placeholder header and passes them to the callback. stop and reset only change the take's state
 * field, and the thread notices the change between reads. When the loop ends, the thread writes
 * the real WAV header, frees the device and clears the current take, then calls onStop, onError or
 * nothing.
 */
package com.lanvatia.recorder;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * The SDK's one recorder over {@link AudioRecord}: a take runs on its own thread, hands each frame
 * to the callback and writes the take to a WAV file in the cache (lanvatia/). stop ends the take
 * (the callback gets the file), reset drops it (no more callbacks, the file is deleted). Neither
 * waits for the thread, so callbacks may take the caller's locks.
 */
public class Recorder {
    public interface Callback {
        void onStart(Recorder recorder);

        void onPause(Recorder recorder);

        void onResume(Recorder recorder);

        void onFrame(Recorder recorder, byte[] frame);

        void onStop(Recorder recorder, String audioFilePath, double duration);

        void onError(Recorder recorder, RecorderException e);
    }

    private static final Recorder instance = new Recorder();
    /**
     * stop moves a take from RECORDING to STOPPING, and reset moves it from any state to
     * RESETTING; the take's thread watches this value.
     */
    private static final int RECORDING = 0;
    private static final int STOPPING = 1;
    private static final int RESETTING = 2;

    /**
     * Set by start and cleared only from the take's own thread, in both cases under this object's
     * lock.
     */
    private Take current;

    public static Recorder getInstance() {
        return instance;
    }

    public static boolean hasPermission(Context context) {
        return context.checkPermission(Manifest.permission.RECORD_AUDIO, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }

    /** True from start until the take's thread has let the device go. */
    public synchronized boolean isBusy() {
        return current != null;
    }

    public synchronized void start(Context context, RecordConfig config, Callback callback) throws RecorderException {
        if (current != null) {
            throw new RecorderException("the recorder is in use");
        }
        int channelMask = config.channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minSize = AudioRecord.getMinBufferSize(config.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT);
        // A non-positive minimum buffer size is how AudioRecord reports an unsupported rate or
        // channel mask. A frame size of 0 would leave the read loop unable ever to fill a frame.
        if (minSize <= 0 || config.frameBytes() <= 0) {
            throw new RecorderException("unsupported record config: " + config);
        }
        AudioRecord record;
        try {
            // The buffer holds at least two frames, e.g. 6400 bytes for 100 ms at 16 kHz mono.
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, config.frameBytes() * 2));
        } catch (IllegalArgumentException | SecurityException e) {
            throw new RecorderException("AudioRecord create fail: " + e.getMessage(), e);
        }
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            // Every failure path after the record was created releases it before throwing, so a
            // failed start never keeps the microphone.
            record.release();
            throw new RecorderException("AudioRecord init fail");
        }
        File dir = new File(context.getCacheDir(), "lanvatia");
        File file = new File(dir, "rec_" + System.currentTimeMillis() + ".wav");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("create directory fail: " + dir);
            }
            record.startRecording();
        } catch (IOException | IllegalStateException e) {
            record.release();
            throw new RecorderException("start fail: " + e.getMessage(), e);
        }
        // The config is copied so the thread works with the values checked above, even if the
        // caller later changes its object.
        current = new Take(record, new RecordConfig(config), file, callback);
        current.start();
    }

    public synchronized void stop() {
        // Only a take that is still recording can be stopped; a take being reset stays reset, so
        // its file is still dropped.
        if (current != null && current.state == RECORDING) {
            current.state = STOPPING;
        }
    }

    public synchronized void reset() {
        if (current != null) {
            // This also overrides a pending stop: the thread then sends no further callbacks and
            // deletes the file.
            current.state = RESETTING;
        }
    }

    private synchronized void release(Take take) {
        if (current == take) {
            current = null;
        }
    }

    /** One recording on its own thread. */
    private class Take extends Thread {
        final AudioRecord record;
        final RecordConfig config;
        final File file;
        final Callback callback;
        /**
         * Volatile because other threads write it under the Recorder lock while this thread reads
         * it without the lock.
         */
        volatile int state = RECORDING;

        Take(AudioRecord record, RecordConfig config, File file, Callback callback) {
            super("lanvatia-recorder");
            this.record = record;
            this.config = config;
            this.file = file;
            this.callback = callback;
        }

        @Override
        public void run() {
            // onStart and every later callback run on this take's thread, not on the caller's.
            callback.onStart(Recorder.this);
            long dataBytes = 0;
            RecorderException error = null;
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.setLength(0);
                // The 44 zero bytes reserve room for the header, which can be written only once
                // the data length is known.
                out.write(new byte[44]);
                byte[] frame = new byte[config.frameBytes()];
                int filled = 0;
                while (state == RECORDING) {
                    // Reads continue into the same frame until it is full, because a read may
                    // return fewer bytes than asked for.
                    int read = record.read(frame, filled, frame.length - filled);
                    if (read < 0) {
                        throw new RecorderException("AudioRecord.read() rc: " + read);
                    }
                    filled += read;
                    // When a stop arrives during a read, the partly filled frame is written and
                    // sent instead of waiting for the rest of it.
                    if (filled == frame.length || (state == STOPPING && filled > 0)) {
                        out.write(frame, 0, filled);
                        dataBytes += filled;
                        // A reset that arrives during a read still writes the frame to the file
                        // but no longer passes it to the callback.
                        if (state != RESETTING) {
                            callback.onFrame(Recorder.this, Arrays.copyOf(frame, filled));
                        }
                        filled = 0;
                    }
                }
                // The placeholder is overwritten with a header carrying the final length. When an
                // error ends the loop, this step is skipped and the file is deleted below.
                out.seek(0);
                out.write(wavHeader(dataBytes));
            } catch (RecorderException e) {
                error = e;
            } catch (IOException e) {
                error = new RecorderException("write fail: " + e.getMessage(), e);
            } finally {
                // Runs on every path, so the microphone is freed even after an error.
                record.stop();
                record.release();
            }
            // The take is cleared before the final callback, so onStop or onError may start a new
            // take right away.
            release(this);
            if (state == RESETTING) {
                file.delete();
            } else if (error != null) {
                file.delete();
                callback.onError(Recorder.this, error);
            } else {
                // Duration is data bytes divided by bytes per second; e.g. 48000 bytes at 16 kHz
                // mono, which is 32000 bytes a second, give 1.5 seconds.
                double seconds = (double) dataBytes / (config.sampleRate * config.channels * 2);
                callback.onStop(Recorder.this, file.getAbsolutePath(), seconds);
            }
        }

        /** The 44-byte RIFF/WAVE header of 16-bit PCM. */
        private byte[] wavHeader(long dataBytes) {
            int byteRate = config.sampleRate * config.channels * 2;
            ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            // The RIFF size counts everything after its own field: 36 more header bytes plus the
            // data, so 32000 bytes of data give 32036.
            header.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVEfmt ".getBytes())
                    .putInt(16).putShort((short) 1).putShort((short) config.channels).putInt(config.sampleRate)
                    .putInt(byteRate).putShort((short) (config.channels * 2)).putShort((short) 16)
                    .put("data".getBytes()).putInt((int) dataBytes);
            return header.array();
        }
    }
}
