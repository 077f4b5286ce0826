/*
 * Record-button touch callbacks: up, down, back to normal, and move.
 */
package com.valrivel.lib_audio.listener;

public interface RecordBtnListener {
    void onActionUp();
    void onActionDown();
    void onActionNormal();
    void onActionMove();
}
