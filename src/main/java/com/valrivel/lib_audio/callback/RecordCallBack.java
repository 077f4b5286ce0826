/*
 * Result of a recording: an AudioRecordResult on success, or an error string.
 */
package com.valrivel.lib_audio.callback;

import com.valrivel.lib_audio.entity.AudioRecordResult;

public interface RecordCallBack {
    void onSuccess(AudioRecordResult result);
    void onError(String error);
}
