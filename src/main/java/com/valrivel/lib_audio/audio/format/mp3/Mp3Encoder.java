package com.valrivel.lib_audio.audio.format.mp3;

/**
 * Mp3格式编码器
 */
public class Mp3Encoder {

    // Loads the 'mp3lame' native library when the class is loaded.
    static {
        // Loaded once with the class. If the native library is missing, the first use of
        // Mp3Encoder fails instead of a later native call.
        System.loadLibrary("mp3lame");
    }

    /**
     * Convenience form that fixes the encoding quality at 7. Use the five-argument init to choose
     * another quality.
     */
    public static void init(int inSampleRate, int outChannels, int outSampleRate, int outBitrate) {
        init(inSampleRate, outChannels, outSampleRate, outBitrate, 7);
    }

    /*
     * <p>Title: init</p>
     * <p>Description: mp3 encode  native methods </p>
     * @param inSampleRate
     *          input audio streams samplerate
     * @param outChannels
     *          output mp3 channel
     * @param outSampleRate
     *          output mp3 samplerate
     * @param outBitrate
     *          output mp3 bitrate
     * @param quality
     *          encoding quality
     */
    public static native void init(int inSampleRate, int outChannels, int outSampleRate, int outBitrate, int quality);

    /*
     * <p>Title: encode</p>
     * <p>Description: encode pcm data to mp3</p>
     * @param bufferLeft
     * 			pcm data left
     * @param bufferRight
     * 			pcm data right
     * @param samples
     * 			pcm data size
     * @param mp3buf
     * 			mp3 buffer
     */
    public static native int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf);

    /**
     * <p>Title: flush</p>
     * <p>Description: flush encode buffer, when you will stop encode</p>
     *
     * @param mp3buf mp3 buffer
     */
    public static native int flush(byte[] mp3buf);

    /**
     * <p>Title: close</p>
     * <p>Description: close encoder</p>
     */
    public static native void close();
}
