/*
 * Abstract audio player panel that inflates a layout chosen by a subclass into itself, binds the
 * seek bar, play, previous, next, loop-mode, playlist and speed controls, and forwards user
 * actions to an AbsAudioViewController or to AudioPlayUtil. The player side drives it back through
 * setTotalDuration, setTimeUpdate, setOnPause, setOnStop and setIGVPlay, while the isSeekDraging
 * flag keeps time updates from moving the thumb during a drag. The controller must be set through
 * setController before any control is used, because the listeners call it without a null check.
 * Icons are chosen on each call from the public isFullScreen flag, and the cover rotation only
 * runs when that flag is true.
 */
package com.valrivel.lib_audio.view.audio;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding4.view.RxView;
import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.audio.controller.AbsAudioViewController;
import com.valrivel.lib_audio.audio.player.AudioPlayMode;
import com.valrivel.lib_audio.audio.player.AudioPlayUtil;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.listener.PlayListListener;
import com.valrivel.lib_audio.utils.DataUtil;
import com.valrivel.lib_audio.view.audio.playback.DataSource;
import com.valrivel.lib_audio.view.audio.playback.PlayBackListUtil;
import com.valrivel.lib_audio.view.audio.playlist.PlayListUtil;
import com.valrivel.lib_log.Logger;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * @desc 添加到FrameLayout，全屏和半屏分开实现
 */
public abstract class AudioView extends FrameLayout {
    /**
     * True between the start and stop of a seek-bar touch; setTimeUpdate ignores playback ticks
     * while it is set, so the thumb stays where the user holds it.
     */
    boolean isSeekDraging = false;
    Context mContext;
    private SeekBar seekBar;
    private ImageView igvPlay;
    private LinearLayout llPlayList;
    private ImageView igvPre;
    private ImageView igvNext;
    private LinearLayout llSwithMode, llPlayBack;
    private TextView currTime;
    private ImageView loopMode;
    private TextView loopText;
    private TextView totalTime;
    private TextView audioTitle;
    private AbsAudioViewController audioController;
    private PlayListListener playListListener;

    private ImageView ivCover;
    private ObjectAnimator objectAnimator;

    /**
     * Passed to every AudioPlayUtil call (pause/continue, stop, stopPlayService) and read when
     * each happens, so a change applies to the next click or release.
     */
    private boolean isBgm = false;//是否是背景音频，需要提前设置

    /**
     * Builds the view as the two-argument constructor does, without attributes.
     */
    public AudioView(Context context) {
        this(context, null);
    }

    /**
     * Order matters: initView must run first because initAnimation targets ivCover and addListener
     * attaches to the bound views; getLayout is called from here, before subclass fields are
     * initialised, so it must return a constant.
     */
    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
        initAnimation();
        addListener();
    }

    private void initView() {
        // Inflating with a null root drops the layout's own root parameters, so explicit
        // MATCH_PARENT params are given to make the content fill this frame.
        View inflate = LayoutInflater.from(getContext()).inflate(getLayout(), null);
        LayoutParams layoutParams = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(inflate, layoutParams);
        seekBar = inflate.findViewById(R.id.seekBar);
        igvPlay = inflate.findViewById(R.id.igvPlay);
        llPlayList = inflate.findViewById(R.id.llPlayList);
        igvPre = inflate.findViewById(R.id.igvPre);
        igvNext = inflate.findViewById(R.id.igvNext);
        llSwithMode = inflate.findViewById(R.id.llSwithMode);
        currTime = inflate.findViewById(R.id.curr_time);
        loopMode = inflate.findViewById(R.id.loopMode);
        loopText = inflate.findViewById(R.id.loopText);
        totalTime = inflate.findViewById(R.id.total_time);
        audioTitle = inflate.findViewById(R.id.audioTitle);
        ivCover = inflate.findViewById(R.id.ivCover);
        // findViewById returns null for ids the chosen layout lacks; only llPlayBack and
        // audioTitle are null-checked later, so the other ids must exist in every layout.
        llPlayBack = inflate.findViewById(R.id.llPlayBack);
    }

    private void addListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags as well as setProgress calls, so the elapsed-time label
                // follows the thumb during a drag even while setTimeUpdate is suppressed.
                currTime.setText(DataUtil.stringForTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekDraging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekDraging = false;
                int progress = seekBar.getProgress();//seek的progress是ms，转换成对应的s
                // Integer division drops the fraction: a thumb at 65400 seeks to 65.
                audioController.seekTo(progress / 1000);
            }
        });
        igvPlay.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This handler does not change the icon itself; setOnPause, setTimeUpdate or
                // setIGVPlay do that when they are called.
                AudioPlayUtil.pauseOrContinue(mContext, isBgm);
            }
        });
        igvPre.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears position and duration before switching tracks so the old track's values
                // are not shown until new duration and time updates arrive.
                resetView();
                audioController.playPre();
            }
        });
        igvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                resetView();
                audioController.playNext();
            }
        });
        llSwithMode.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between two modes: all-loop goes to single, and any other mode goes to
                // all-loop.
                if (audioController.getCurrentMode() == AudioPlayMode.MODE_ALL) {//全部循环
                    audioController.switch2ModeSingle();
                    if (isFullScreen) {
                        loopMode.setImageResource(R.drawable.ic_audio_play_single);
                    } else {
                        loopMode.setImageResource(R.drawable.ic_audio_single);
                    }
                    loopText.setText(R.string.vaudio_loop_single);
                    Toast.makeText(mContext, R.string.vaudio_loop_single, Toast.LENGTH_SHORT).show();
                } else {
                    audioController.switch2ModeAll();
                    if (isFullScreen) {
                        loopMode.setImageResource(R.drawable.ic_audio_play_loop);
                    } else {
                        loopMode.setImageResource(R.drawable.ic_audio_loop);
                    }
                    loopText.setText(R.string.vaudio_loop_all);
                    Toast.makeText(mContext, R.string.vaudio_loop_all, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // throttleFirst keeps only the first click in each two-second window, so a double tap does
        // not open two popups; a registered PlayListListener replaces the default playlist popup.
        RxView.clicks(llPlayList).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
            @Override
            public void accept(Unit unit) throws Throwable {
                if (playListListener != null) {
                    playListListener.playList(AudioView.this, audioController);
                } else {
                    PlayListUtil playListUtil = new PlayListUtil();
                    playListUtil.addDefaultPlayList(mContext, AudioView.this, audioController);
                }
            }
        });
        // Only wired when the inflated layout contains the speed button; each click builds a new
        // popup over a fresh speed list from DataSource.
        if (llPlayBack != null) {
            RxView.clicks(llPlayBack).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Unit>() {
                @Override
                public void accept(Unit unit) throws Throwable {
                    PlayBackListUtil playBackListUtil = new PlayBackListUtil();
                    playBackListUtil.addDefaultPlayBackList(mContext, DataSource.getPlayBackData(), audioController);
                }
            });
        }
    }

    public void resetView() {
        seekBar.setProgress(0);
        currTime.setText(DataUtil.stringForTime(0));
        totalTime.setText(DataUtil.stringForTime(0));
    }

    public void setBgmPlay(boolean isBgm) {
        this.isBgm = isBgm;
    }

    public void release() {
        AudioPlayUtil.stop(mContext, isBgm);
        AudioPlayUtil.stopPlayService(mContext, isBgm);
    }

    protected abstract int getLayout();

    /**
     * Progress uses the same unit as the max set by setTotalDuration; each tick also sets the
     * pause drawable for the current screen mode.
     */
    public void setTimeUpdate(int currTime) {
        if (!isSeekDraging) {
            this.currTime.setText(DataUtil.stringForTime(currTime));
            seekBar.setProgress(currTime);
            if (isFullScreen) {
                igvPlay.setBackgroundResource(R.drawable.ic_audio_pause_new);
            } else {
                igvPlay.setBackgroundResource(R.drawable.ic_audio_pause);
            }
        }
    }

    /**
     * Sets the seek bar maximum, so values later passed to setTimeUpdate must be in the same unit.
     */
    public void setTotalDuration(int totalDuration) {
        totalTime.setText(DataUtil.stringForTime(totalDuration));
        seekBar.setMax(totalDuration);
    }


    public void setController(AbsAudioViewController audioViewController) {
        audioController = audioViewController;
    }

    public void setOnPause() {
        if (isFullScreen) {
            igvPlay.setBackgroundResource(R.drawable.ic_audio_play_new);
        } else {
            igvPlay.setBackgroundResource(R.drawable.ic_audio_play);
        }
    }

    public void setOnStop() {
        if (isFullScreen) {
            igvPlay.setBackgroundResource(R.drawable.ic_audio_play_new);
        } else {
            igvPlay.setBackgroundResource(R.drawable.ic_audio_play);
        }
    }

    /**
     * audioTitle is optional in the layout, but audioPlayItem itself must not be null.
     */
    public void setAudioTitle(AudioPlayItem audioPlayItem) {
        if (audioTitle != null) {
            audioTitle.setText(audioPlayItem.getTitle());
        }
    }

    /**
     * Read on every icon update and animation call rather than cached, so it must be set before
     * those calls to get the matching drawable set.
     */
    public boolean isFullScreen;

    /**
     * true shows the play drawable and false the pause drawable, from the full-screen or
     * half-screen set.
     */
    public void setIGVPlay(boolean play) {
        if (play) {
            if (isFullScreen) {
                igvPlay.setBackgroundResource(R.drawable.ic_audio_play_new);
            } else {
                igvPlay.setBackgroundResource(R.drawable.ic_audio_play);
            }
        } else {
            if (isFullScreen) {
                igvPlay.setBackgroundResource(R.drawable.ic_audio_pause_new);
            } else {
                igvPlay.setBackgroundResource(R.drawable.ic_audio_pause);
            }
        }
    }

    public void setPlayListListener(PlayListListener playListListener) {
        this.playListListener = playListListener;
    }

    private void initAnimation() {
        // One full turn every 10000 ms, restarting from 0 forever at constant speed; it is only
        // created here and started by startAnimation.
        objectAnimator = ObjectAnimator.ofFloat(ivCover, "rotation", 0f, 360f);
        objectAnimator.setDuration(10000);
        objectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimator.setInterpolator(new LinearInterpolator());  //匀速
        objectAnimator.setRepeatMode(ValueAnimator.RESTART);
    }

    public void startAnimation() {
        Logger.log("开启动画");
        if (isFullScreen) {
            if (objectAnimator != null) {
                objectAnimator.start();
            }
        }

    }

    public void pauseAnimation() {
        Logger.log("暂停动画");
        if (isFullScreen) {
            if (objectAnimator != null) {
                objectAnimator.pause();
            }
        }
    }

    public void resumeAnimation() {
        Logger.log("恢复动画");
        if (isFullScreen) {
            if (objectAnimator != null) {
                objectAnimator.resume();
            }
        }
    }

    /**
     * After cancel the animator is dropped and never rebuilt, so later start, pause or resume
     * calls do nothing because of their null checks.
     */
    public void releaseAnimation() {
        Logger.log("释放动画资源");
        if (objectAnimator != null) {
            objectAnimator.cancel();
            objectAnimator = null;
        }
    }
}
