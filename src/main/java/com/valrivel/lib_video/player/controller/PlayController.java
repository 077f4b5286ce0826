/*
 * Extends the standard video controller to track playback. Each progress update stores the latest
 * nonzero duration and position, counts ticks spaced at least 800 ms apart, enforces an optional
 * preview limit by pausing the view, and forwards the values to an OnPlayCallBack.
 * PlayWrapperController reads these values when it reports play time, and uses the isReport flag
 * so that each playback is reported once.
 */
package com.valrivel.lib_video.player.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Toast;

import xyz.doikki.videoplayer.player.VideoView;

public class PlayController extends StandardVideoController {

    public static final String TAG = PlayController.class.getSimpleName();

    public void setOnPlayCallBack(OnPlayCallBack onPlayCallBack) {
        this.onPlayCallBack = onPlayCallBack;
    }

    private OnPlayCallBack onPlayCallBack;
    /**
     * Preview limit as a position in milliseconds, or -1 for no limit; only the four-argument
     * constructor sets it.
     */
    long playTime = -1;
    /**
     * Set to true after a play report and reset by startPlay, so each playback is reported at most
     * once. Starts true, as nothing has played before the first startPlay.
     */
    boolean isReport = true;

    public boolean isReport() {
        return isReport;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public PlayController(Context context) {
        super(context);
    }

    public PlayController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Set only by the four-argument constructor. The other constructors leave them null, which
     * setProgress tolerates only because playTime then stays -1; isCompletedState always
     * dereferences playerView.
     */
    Context context;
    VideoView playerView;

    public PlayController(Context context, VideoView playerView, long playTime) {
        super(context);
        this.context = context;
        this.playerView = playerView;
        this.playTime = playTime;
    }

    @Override
    protected void setProgress(int duration, int position) {
        super.setProgress(duration, position);
        // truePlayTime counts callbacks that arrive at least 800 ms after the last counted one,
        // not seconds. For example, with updates every 500 ms, ticks fall at about 1000 and 2000
        // ms.
        if (System.currentTimeMillis() - lastTime >= 800) {
            truePlayTime++;
            lastTime = System.currentTimeMillis();
        }
        // Zero readings are skipped, so the stored duration and position keep the last nonzero
        // values.
        if (duration != 0) this.duration = duration;
        if (position != 0) this.position = position;
        // With playTime 30000, a position of 30001 shows a message built from 30000 / 1000 = 30
        // and pauses the view. Integer division truncates, so a playTime of 30500 also gives 30.
        if (playTime != -1 && position > playTime) {
            Toast.makeText(context, "只能观看前" + playTime / 1000 + "秒视频", Toast.LENGTH_SHORT).show();
            playerView.pause();
        }
        if (onPlayCallBack != null) onPlayCallBack.onTimeProgress(duration, position);
    }

    long duration;
    long position;
    int truePlayTime;
    long lastTime = System.currentTimeMillis();

    public long getDuration() {
        return duration;
    }

    public long getPosition() {
        return position;
    }

    public long getPlayTime() {
        return playTime;
    }

    public void slideToChageVolume(float percent) {
        slideToChangeVolume(percent);
    }

    public void slideToChageLight(float percent) {
        slideToChangeBrightness(percent);
    }

    public int getTruePlayTime() {
        return truePlayTime;
    }

    public void resetTruePlayTime() {
        truePlayTime = 0;
    }

    public boolean isCompletedState() {
        return playerView.getCurrentPlayState() == VideoView.STATE_PLAYBACK_COMPLETED;
    }

    public interface OnPlayCallBack {
        void onTimeProgress(int duration, int position);
    }

}
