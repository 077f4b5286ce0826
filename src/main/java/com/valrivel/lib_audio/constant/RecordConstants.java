/*
 * Recording constants: integer codes 101 to 104 for the four record states, a fixed audio storage
 * path, and lowercase format names (mp3, amr, pcm, wav) used as record types.
 */
package com.valrivel.lib_audio.constant;

public class RecordConstants {

    public static class RecordState{
        public static final int Idle = 101;
        public static final int Recording = 102;
        public static final int Pause = 103;
        public static final int Stop = 104;
    }
    public static final String RES_AUDIO_PATH = "/uxin/audio";

    public static class RecordType{
        public static final  String TYPE_RECORD_MP3 = "mp3";

        public static final  String TYPE_RECORD_AMR = "amr";

        public static final  String TYPE_RECORD_PCM = "pcm";
        public static final  String TYPE_RECORD_WAV = "wav";
    }
}
