/*
 * Recording events: start, stop with file path and duration, pause, errors, elapsed recorded time
 * and onDb values.
 */
package com.valrivel.lib_audio.listener;

public interface IRecordListener {

    void onStart();

    void onStop(String path, long duration);

    void onPause();

    void onError(String msg);

    void onRecordedTime(long time);

    void onDb(double v);
}
