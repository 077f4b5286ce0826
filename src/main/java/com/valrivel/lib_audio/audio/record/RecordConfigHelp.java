/*
 * Maps a RecordFormat to a preset RecordConfig and to the short type string stored in a recording
 * result. AMR and MP3 presets get pause support enabled, while PCM and WAV presets are also handed
 * to RecordManager.changeRecordConfig.
 */
package com.valrivel.lib_audio.audio.record;

import com.valrivel.lib_audio.audio.config.RecordConfig;

public class RecordConfigHelp {

    /**
     * 配置录音实例
     */
    public static RecordConfig getRecordConfig(RecordConfig.RecordFormat format) {
        RecordConfig recordConfig = null;
        // A null format throws NullPointerException at this switch; a value without a case returns
        // null.
        switch (format) {
            case AMR:
                recordConfig = RecordConfig.getAMRRecordConfig();
                recordConfig.setEnablePause(true);
                break;
            case MP3:
                recordConfig = RecordConfig.getMP3RecordConfig();
                recordConfig.setEnablePause(true);
                break;
            case PCM:
                recordConfig = RecordConfig.getPCMRecordConfig();
                RecordManager.getInstance().changeRecordConfig(recordConfig);
                break;
            case WAV:
                recordConfig = RecordConfig.getWAVRecordConfig();
                RecordManager.getInstance().changeRecordConfig(recordConfig);
                break;
        }
        return recordConfig;
    }

    /**
     * 返回录制的文件格式
     */
    public static String getRecordType(RecordConfig.RecordFormat format) {
        // Starts as amr, which any format without a case keeps.
        String type = "amr";
        switch (format) {
            case AMR:
                type = "amr";
                break;
            case MP3:
                type = "mp3";
                break;
            case PCM:
                type = "pcm";
                break;
            case WAV:
                type = "wav";
                break;
        }
        return type;
    }
}
