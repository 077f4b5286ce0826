package com.lanvatia.aiengine;

import com.lanvatia.recorder.RecordConfig;

public abstract class AudioSource {

    public static class DefaultAudioSource extends AudioSource {
    }

    /**
     * Engine.start runs this source with EvalByRecord. Any other source runs with EvalByFeed.
     */
    public static class BufferAudioSource extends AudioSource {
        public final RecordConfig recordConfig = new RecordConfig();
    }
}
