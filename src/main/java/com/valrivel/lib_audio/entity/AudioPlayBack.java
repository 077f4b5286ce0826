/*
 * Holds one playback-speed option: its speed multiplier and whether it is the selected option.
 * They default to false and 0 until set.
 */
package com.valrivel.lib_audio.entity;

public class AudioPlayBack {

    //是否选中
    private boolean isSelected;
    //倍速
    private float speed;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

}
