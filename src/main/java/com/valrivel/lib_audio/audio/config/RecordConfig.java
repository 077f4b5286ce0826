/*
 * Holds the settings of one recording and builds unique output paths. Each instance copies its
 * starting values from AudioManager's global config, and the static factories then fill in what
 * their format needs: output format, encoder and rate for the MediaRecorder formats, nothing more
 * for PCM and WAV. newFilePath reaches RecordManager's current config only for its record
 * directory, which resolves to RecordManager.getRecordDir, so RecordManager must be initialised
 * before any path is made.
 */
package com.valrivel.lib_audio.audio.config;

import android.media.AudioFormat;
import android.media.MediaRecorder;

import com.valrivel.lib_audio.AudioManager;
import com.valrivel.lib_audio.audio.record.RecordManager;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One recording's settings. A new config starts from the record defaults of
 * {@link AudioManager#getConfig()} (source, channels, encoding, sample rate, time cap); the factory
 * methods set what each format needs. AMR and MP3 are recorded by MediaRecorder (its output format
 * and encoder), PCM and WAV by AudioRecord (channels, encoding and sample rate).
 */
public class RecordConfig implements Serializable {

    /**
     * Makes file names unique when two recordings start within the same millisecond.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * outputFormat and audioEncode stay 0 until a MediaRecorder factory sets them; RecordHelper's
     * AudioRecord path reads only format, source, channels, encoding, rate and cap.
     */
    private RecordFormat format;
    private int audioSource;
    private int outputFormat;
    private int audioEncode;
    private int channelConfig;
    private int encodingConfig;
    private int sampleRate;
    /**
     * The longest recording in seconds.
     */
    private long maxTime;
    /**
     * false unless set; no constructor or factory turns it on.
     */
    private boolean enablePause;
    private boolean supportSampleRate;

    /**
     * Every config, including those from the factories, copies AudioManager.getConfig() when it is
     * built, so later changes to those defaults do not reach configs already made.
     */
    public RecordConfig() {
        AudioConfig defaults = AudioManager.getConfig();
        this.format = defaults.format;
        this.audioSource = defaults.audioSource;
        this.channelConfig = defaults.channelConfig;
        this.encodingConfig = defaults.encodingConfig;
        this.sampleRate = defaults.sampleRate;
        this.maxTime = defaults.maxTime;
        this.supportSampleRate = defaults.isSupportSampleRate;
    }

    public RecordConfig(RecordFormat format) {
        this();
        this.format = format;
    }

    /**
     * AMR-NB in its own file format at 8000 Hz, the only rate the encoder takes.
     */
    public static RecordConfig getAMRRecordConfig() {
        RecordConfig config = new RecordConfig(RecordFormat.AMR);
        config.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        config.setAudioEncode(MediaRecorder.AudioEncoder.AMR_NB);
        config.setSampleRate(8000);
        return config;
    }

    /**
     * The MP3 format is recorded as AAC in an MPEG-4 container at the high sample rate.
     */
    public static RecordConfig getMP3RecordConfig() {
        RecordConfig config = new RecordConfig(RecordFormat.MP3);
        config.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        config.setAudioEncode(MediaRecorder.AudioEncoder.AAC);
        // Read at call time, so each new MP3 config takes the high rate current at that moment.
        config.setSampleRate(AudioManager.getConfig().sampleRateHigh);
        return config;
    }

    public static RecordConfig getPCMRecordConfig() {
        return new RecordConfig(RecordFormat.PCM);
    }

    public static RecordConfig getWAVRecordConfig() {
        return new RecordConfig(RecordFormat.WAV);
    }

    /**
     * A new file path in the record directory for the MP3 format's AAC recording. It takes the
     * ".mp3" extension the format reports and the MP3 merge writes.
     */
    public static String getAACFilePath() {
        return newFilePath(RecordFormat.MP3);
    }

    public static String getAMRFilePath() {
        return newFilePath(RecordFormat.AMR);
    }

    /**
     * A new file path for the format: record_&lt;millis&gt;_&lt;n&gt;.&lt;extension&gt; in the
     * record directory, which is created if missing.
     */
    public static String newFilePath(RecordFormat format) {
        // getRecordConfig may first create the default WAV config; only its directory is used, so
        // the format of the current config does not matter here.
        File dir = new File(RecordManager.getInstance().getRecordConfig().getRecordDir());
        // Creates missing parent folders as well and does nothing when the folder already exists.
        dir.mkdirs();
        // e.g. the third path made in a run for WAV ends in record_<millis>_3.wav; the counter
        // never resets while the process lives, so two calls in one millisecond still differ.
        return new File(dir, "record_" + System.currentTimeMillis() + "_" + SEQUENCE.incrementAndGet()
                + format.getExtension()).getAbsolutePath();
    }

    /**
     * The app's own audio folder, {@link RecordManager#getRecordDir()}.
     */
    public String getRecordDir() {
        return RecordManager.getInstance().getRecordDir();
    }

    public RecordFormat getFormat() {
        return format;
    }

    public int getAudioSource() {
        return audioSource;
    }

    public int getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(int outputFormat) {
        this.outputFormat = outputFormat;
    }

    public int getAudioEncode() {
        return audioEncode;
    }

    public void setAudioEncode(int audioEncode) {
        this.audioEncode = audioEncode;
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getEncodingConfig() {
        return encodingConfig;
    }

    /**
     * 1 for mono input, 2 for stereo.
     */
    public int getChannelCount() {
        // Any channel mask other than CHANNEL_IN_STEREO counts as one channel, e.g.
        // CHANNEL_IN_MONO gives 1.
        return channelConfig == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    /**
     * 8 for 8-bit PCM, else 16.
     */
    public int getSampleBits() {
        // Any other encoding, such as ENCODING_PCM_16BIT, gives 16; RecordHelper uses this for the
        // byte rate, the WAV header and the peak.
        return encodingConfig == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public long getMaxTime() {
        // Seconds; RecordHelper multiplies it by the byte rate to get the recording's byte cap.
        return maxTime;
    }

    public void setMaxTime(long maxTime) {
        this.maxTime = maxTime;
    }

    public boolean isEnablePause() {
        return enablePause;
    }

    public void setEnablePause(boolean enablePause) {
        this.enablePause = enablePause;
    }

    public void setSupportSampleRate(boolean supportSampleRate) {
        this.supportSampleRate = supportSampleRate;
    }

    /**
     * The recording formats; each names its file extension.
     */
    public enum RecordFormat {
        /**
         * The extension also forms the file name in newFilePath, so MP3 recordings end in .mp3
         * whatever their encoder.
         */
        AMR(".amr"),
        MP3(".mp3"),
        PCM(".pcm"),
        WAV(".wav");

        private final String extension;

        RecordFormat(String extension) {
            this.extension = extension;
        }

        /**
         * The file extension with its leading dot, e.g. ".wav".
         */
        public String getExtension() {
            return extension;
        }
    }
}
