/*
 * Holds immutable audio settings built through a fluent Builder: default volumes and looping for
 * ordinary playback and for background music, plus recording source, format, channel mask, PCM
 * encoding, two sample rates, a maximum time and a sample-rate support flag. Callers get a Builder
 * from newBuilder(), chain setters that each overwrite one field and return the same Builder, then
 * call build(). build() runs the private constructor, which copies every Builder field into a
 * final field. Fields never set keep the Builder's defaults, and no value is checked. Order only
 * matters when one setter is called twice, where the last call wins.
 */
package com.valrivel.lib_audio.audio.config;

import android.media.AudioFormat;
import android.media.MediaRecorder;

/**
 * Instances come only from Builder.build(), since the constructor is private; the public fields
 * are final, so changing a setting means building a new config.
 */
public class AudioConfig {

    public final float defaultLeftVolume;
    public final float defaultRightVolume;
    public final boolean defaultPlayLooping;

    /**
     * Background-music defaults are kept apart from the ordinary playback defaults and start
     * lower, 0.5 per channel against 1.0.
     */
    public final float bgmDefaultLeftVolume;
    public final float bgmDefaultRightVolume;
    public final boolean bgmDefaultPlayLooping;

    public final int audioSource;
    public final RecordConfig.RecordFormat format;
    public final int channelConfig;
    public final int encodingConfig;
    public final int sampleRate;
    public final int sampleRateHigh;
    public final long maxTime;
    public final boolean isSupportSampleRate;

    public static Builder newBuilder() {
        return new Builder();
    }

    private AudioConfig(Builder builder) {
        this.defaultLeftVolume = builder.defaultLeftVolume;
        this.defaultRightVolume = builder.defaultRightVolume;
        this.defaultPlayLooping = builder.defaultPlayLooping;

        this.bgmDefaultLeftVolume = builder.bgmDefaultLeftVolume;
        this.bgmDefaultRightVolume = builder.bgmDefaultRightVolume;
        this.bgmDefaultPlayLooping = builder.bgmDefaultPlayLooping;

        this.audioSource = builder.audioSource;
        this.format = builder.format;
        this.channelConfig = builder.channelConfig;
        this.encodingConfig = builder.encodingConfig;
        this.sampleRate = builder.sampleRate;
        this.sampleRateHigh = builder.sampleRateHigh;
        this.maxTime = builder.maxTime;
        this.isSupportSampleRate = builder.isSupportSampleRate;
    }

    /**
     * Static nested so it can be created without an AudioConfig; it is mutable and unsynchronized,
     * so each Builder is meant for a single thread.
     */
    public static final class Builder {

        private float defaultLeftVolume = 1.0f;
        private float defaultRightVolume = 1.0f;
        private boolean defaultPlayLooping = false;

        private float bgmDefaultLeftVolume = 0.5f;
        private float bgmDefaultRightVolume = 0.5f;
        private boolean bgmDefaultPlayLooping = false;

        /**
         * Recording defaults are microphone input, AMR format, mono input and 16-bit PCM, with
         * sample rates of 16000 and 44100 Hz below.
         */
        private int audioSource = MediaRecorder.AudioSource.MIC;
        private RecordConfig.RecordFormat format = RecordConfig.RecordFormat.AMR;
        private int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        private int encodingConfig = AudioFormat.ENCODING_PCM_16BIT;
        private int sampleRate = 16000;
        private int sampleRateHigh = 44100;
        /**
         * Evaluates to 180; the field is a long, so setRecordMaxTime accepts values beyond the int
         * range.
         */
        private long maxTime = 3 * 60;
        private boolean isSupportSampleRate = true;

        public Builder setDefaultLeftVolume(float val) {
            this.defaultLeftVolume = val;
            return this;
        }

        public Builder setDefaultRightVolume(float val) {
            this.defaultRightVolume = val;
            return this;
        }

        public Builder setDefaultPlayLooping(boolean val) {
            this.defaultPlayLooping = val;
            return this;
        }

        public Builder setBgmDefaultLeftVolume(float val) {
            this.bgmDefaultLeftVolume = val;
            return this;
        }

        public Builder setBgmDefaultRightVolume(float val) {
            this.bgmDefaultRightVolume = val;
            return this;
        }

        public Builder setBgmDefaultPlayLooping(boolean val) {
            this.bgmDefaultPlayLooping = val;
            return this;
        }

        public Builder setRecordAudioSource(int audioSource) {
            return this;
        }

        public Builder setRecordFormat(RecordConfig.RecordFormat format) {
            this.format = format;
            return this;
        }

        public Builder setRecordChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public Builder setRecordEncodingConfig(int encodingConfig) {
            this.encodingConfig = encodingConfig;
            return this;
        }

        public Builder setRecordSampleRate(int sampleRate) {
            this.sampleRate = sampleRate;
            return this;
        }

        public Builder setRecordSampleRateHigh(int sampleRateHigh) {
            this.sampleRateHigh = sampleRateHigh;
            return this;
        }

        public Builder setRecordMaxTime(long time) {
            this.maxTime = time;
            return this;
        }

        public Builder setRecordSupportSampleRateEnable(boolean val) {
            this.isSupportSampleRate = val;
            return this;
        }

        /**
         * Each call makes a new AudioConfig from the Builder's current values, so one Builder can
         * produce several configs, and later setter calls leave configs already built unchanged.
         */
        public AudioConfig build() {
            return new AudioConfig(this);
        }
    }
}
