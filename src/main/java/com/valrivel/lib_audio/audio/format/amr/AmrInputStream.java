/*
 * Turns raw PCM from a wrapped stream into AMR-NB bytes through a MediaCodec encoder, pulling
 * lazily as the caller reads. Each read that has no undelivered frame bytes loops feed and drain:
 * feed queues one 320-byte PCM block with its timestamp, and drain takes one encoded buffer and
 * makes it the current frame. The stream ends once the encoder's end-of-stream buffer has been
 * taken and that frame is used up; close releases both the source and the codec.
 */
package com.valrivel.lib_audio.audio.format.amr;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Reads 16-bit mono 8000 Hz PCM from a stream and gives AMR-NB frames at 12.2 kbit/s, encoded by
 * the platform's "audio/3gpp" MediaCodec encoder: each 20 ms of PCM (320 bytes) becomes one frame.
 * The "#!AMR\n" file header is the caller's.
 */
public final class AmrInputStream extends InputStream {
    private static final int SAMPLE_RATE = 8000;
    private static final int BIT_RATE = 12200;
    /**
     * 8000 samples/s divided by 50 frames/s is 160 samples, at 2 bytes each 320 bytes per 20 ms.
     */
    private static final int PCM_FRAME_BYTES = SAMPLE_RATE / 50 * 2;
    private static final long FRAME_US = 20000;
    /**
     * Each dequeue waits at most 10 ms, so read goes round its loop again instead of blocking on
     * one buffer.
     */
    private static final long TIMEOUT_US = 10000;

    private InputStream in;
    private MediaCodec codec;
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private final byte[] pcm = new byte[PCM_FRAME_BYTES];
    private final byte[] single = new byte[1];
    /**
     * The encoded frame being handed out; framePos counts how much of it read has already
     * returned.
     */
    private byte[] frame = new byte[0];
    private int framePos;
    private long frames;
    private boolean inputDone;
    private boolean outputDone;

    public AmrInputStream(InputStream in) {
        this.in = in;
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AMR_NB, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        try {
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AMR_NB);
        } catch (IOException e) {
            throw new IllegalStateException("no AMR-NB encoder", e);
        }
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    @Override
    public int read() throws IOException {
        // Masks to 0–255 so a data byte of 0xff is not mistaken for end of stream (-1).
        return read(single, 0, 1) == 1 ? single[0] & 0xff : -1;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int offset, int length) throws IOException {
        if (codec == null) {
            throw new IllegalStateException("not open");
        }
        // drain may yield nothing, or only a codec-config buffer, so both steps repeat until a
        // data frame or end of stream arrives.
        while (framePos >= frame.length && !outputDone) {
            feed();
            drain();
        }
        if (framePos >= frame.length) {
            return -1;
        }
        // A caller's buffer smaller than the frame gets it over several reads, e.g. a 32-byte
        // frame read with length 10 gives 10, 10, 10, 2.
        int count = Math.min(length, frame.length - framePos);
        System.arraycopy(frame, framePos, b, offset, count);
        framePos += count;
        return count;
    }

    /**
     * Hands the encoder the next 20 ms of PCM; a short last frame ends the stream.
     */
    private void feed() throws IOException {
        if (inputDone) {
            return;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        if (index < 0) {
            return;
        }
        int length = 0;
        int read;
        // Source reads can be short, so bytes are gathered until a full block or the end; a read
        // of 0 also counts as the end.
        while (length < PCM_FRAME_BYTES && (read = in.read(pcm, length, PCM_FRAME_BYTES - length)) > 0) {
            length += read;
        }
        ByteBuffer buffer = codec.getInputBuffer(index);
        buffer.clear();
        buffer.put(pcm, 0, length);
        // Short includes 0 bytes, so input ending on a block boundary sends an empty end-of-stream
        // buffer.
        inputDone = length < PCM_FRAME_BYTES;
        // Timestamps step by 20 ms per block: the third block is stamped 40000 µs.
        codec.queueInputBuffer(index, 0, length, frames++ * FRAME_US,
                inputDone ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
    }

    private void drain() {
        int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
        if (index < 0) {
            return;
        }
        // Set even from a buffer that also carries data, which the loop in read still returns
        // before ending.
        outputDone = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
        // Codec-config buffers hold no audio and are dropped.
        if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
            ByteBuffer buffer = codec.getOutputBuffer(index);
            buffer.position(info.offset);
            frame = new byte[info.size];
            buffer.get(frame);
            framePos = 0;
        }
        codec.releaseOutputBuffer(index, false);
    }

    @Override
    public void close() throws IOException {
        try {
            if (in != null) {
                in.close();
            }
        } finally {
            in = null;
            // codec is nulled, so a second close does nothing and a read afterwards throws
            // IllegalStateException.
            if (codec != null) {
                codec.stop();
                codec.release();
                codec = null;
            }
        }
    }
}
