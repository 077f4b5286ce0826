/*
 * Describes the audio format of a recording. Recorder copies it at start, so later changes to the
 * caller's object do not affect a take in progress.
 */
package com.lanvatia.recorder;

/**
 * What the recorder records: 16-bit PCM at sampleRate with channels, handed on in frames of
 * frameMs milliseconds.
 */
public class RecordConfig {
    public int sampleRate = 16000;
    public int channels = 1;
    public int frameMs = 100;

    public RecordConfig() {
    }

    public RecordConfig(RecordConfig other) {
        this.sampleRate = other.sampleRate;
        this.channels = other.channels;
        this.frameMs = other.frameMs;
    }

    /** Bytes of one frame: 2 bytes a sample for each channel. */
    int frameBytes() {
        // Example: 16000 Hz, 1 channel and 100 ms give 16000 * 1 * 2 * 100 / 1000 = 3200 bytes.
        // Recorder.start rejects a result of 0 or less.
        return sampleRate * channels * 2 * frameMs / 1000;
    }

    @Override
    public String toString() {
        return "RecordConfig{sampleRate=" + sampleRate + ", channels=" + channels + ", frameMs=" + frameMs + '}';
    }
}
