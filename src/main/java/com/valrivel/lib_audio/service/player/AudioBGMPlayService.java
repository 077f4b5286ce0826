/*
 * Background-music service that drives one MediaPlayer from commands delivered by Intent.
 * getIntentData reads the play list, command, start time and token, then dispatches. For local and
 * network commands it rebuilds the static play-time list and calls play, which destroys and
 * recreates the player, sets the data source and prepares asynchronously. The prepared listener
 * starts playback, applies any pending seek and starts a one-second timer. Both that timer and the
 * completion listener feed updateTime, which reports progress to the static IAudioPlayState and
 * records it in the shared play-time list.
 */
package com.valrivel.lib_audio.service.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.PowerManager;

import com.valrivel.lib_audio.AudioManager;
import com.valrivel.lib_audio.audio.player.CommandType;
import com.valrivel.lib_audio.audio.player.IAudioPlayState;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.entity.AudioPlayTime;
import com.valrivel.lib_audio.listener.PlayAdapterListener;
import com.valrivel.lib_log.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AudioBGMPlayService extends BaseService implements PlayAdapterListener {


    /*当前播放状态: -1 错误, 0 空闲, 1 准备中, 3 播放中, 4 暂停, 5 播放完成, 8 停止*/
    private int mCurrentPlayState = 0;
    /**播放器*/
    private MediaPlayer mediaPlayer;
    /**播放器状态监听*/
    private static IAudioPlayState audioPlayState;

    /**
     * Selects the branch in pauseOrContinue. play and the prepared listener reset it to false.
     */
    private boolean isPause = false;
    /**
     * When true, completion moves on through playNext, and loop then decides whether the end of
     * the list wraps back to index 0.
     */
    boolean autoNext = false;
    boolean loop = false;

    /**
     * Static, so recorded play positions outlive the service instance. getPlayTimes reads the list
     * and resetPlayTimes clears it.
     */
    static List<AudioPlayTime> playTimes;
    List<AudioPlayItem> playList;
    int commandType;
    int currentPlayPosition = 0;
    AudioPlayItem mCurrentPlayItem;
    /**
     * Second to jump to once the player is prepared; -1 starts from the beginning.
     */
    int seekPosition = -1;
    Timer mTimer;
    TimerTask mTimerTask;
    String accessToken;
    /**
     * Starts from the config default and is replaced by each intent's isLoop extra;
     * initMediaPlayer applies it. With looping on, MediaPlayer does not report completion, so the
     * end-of-track handling does not run.
     */
    private boolean isLoop = AudioManager.getConfig().bgmDefaultPlayLooping;

    @Override
    protected void getIntentData(Intent intent) {
        // The extra must be a serialized List of AudioPlayItem, because the cast is unchecked.
        playList = (List<AudioPlayItem>) intent.getSerializableExtra("playList");
        commandType = intent.getIntExtra("commandType", -1);
        // Serves as the start second for play and the target second for SEEKTO. It is -1 when the
        // extra is absent.
        int currentTime = intent.getIntExtra("currentTime",-1);
        accessToken = intent.getStringExtra("accessToken");
        isLoop = intent.getBooleanExtra("isLoop", AudioManager.getConfig().bgmDefaultPlayLooping);
        // 1: 播放本地文件, 2: 播放网络地址
        if(commandType == CommandType.LOCAL || commandType == CommandType.NET){
            if(playList != null && playList.size() >0){
                // The new list goes to initPlayTimeList together with the current static list, and
                // the result replaces the static list, so updateTime has entries to record into.
                playTimes = initPlayTimeList(playTimes, playList);
                String resId = intent.getStringExtra("resId");
                // resId selects the starting index through findPosition.
                currentPlayPosition = findPosition(resId, playList);
               play(currentTime);
            }
        }else if(commandType == CommandType.PAUSEORCONTINUE){
            // PAUSEORCONTINUE, PAUSE and CONTINUE use the existing player, so an earlier play must
            // have created one.
            pauseOrContinue();
        }else if(commandType == CommandType.STOP){
            stop();
        }else if(commandType == CommandType.SEEKTO){
            seekTo( currentTime);
        }else if(commandType == CommandType.PAUSE){
            pause();
        }else if(commandType == CommandType.CONTINUE){
            continuePlay();
        }else if(commandType == CommandType.CURRENTTIME){
          // Replies only through onVoiceCurrentTime, with the position in milliseconds.
          getCurrentTime();
        }
    }

    @Override
    protected void audioFocusGain() {

    }

    @Override
    protected void audioFocusLoss() {

    }

    @Override
    protected void initMediaPlayer() {
        // An existing player is reused. Volume comes from config and looping from isLoop.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setVolume(AudioManager.getConfig().bgmDefaultLeftVolume,AudioManager.getConfig().bgmDefaultRightVolume);
        mediaPlayer.setLooping(this.isLoop);
        // The partial wake lock keeps the CPU running while audio plays with the screen off;
        // setWakeMode needs the WAKE_LOCK permission.
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setScreenOnWhilePlaying(true);
        // takeWifiLock is paired with releaseWifiLock in destoryMediaPlayer, stop and onDestroy.
        takeWifiLock();
        addListener();
    }

    protected void addListener() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mediaPlayer.start();
                isPause = false;
                // A pending seek pauses the player, jumps to seconds times 1000 and restarts it;
                // for example, seekPosition 30 seeks to 30000 ms.
                if( seekPosition != -1){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }
                    mediaPlayer.seekTo(seekPosition * 1000);
                    mediaPlayer.start();
                }
                startTimer();
                if (audioPlayState != null)audioPlayState.onStarted();
                // State 3 must be set before onVoiceDuration, because getDuration returns 0 while
                // the state is still 1 (preparing).
                setPlayState(3);
                if (audioPlayState != null)audioPlayState.onVoiceDuration(getDuration());
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true keeps MediaPlayer from also calling the completion listener, so an
                // error stays an error.
                mp.reset();
                stopTimer();
                if (audioPlayState != null)audioPlayState.onError("播放错误："+ what);
                // State -1 turns getDuration, getCurrentPosition and seekTo into no-ops until the
                // next play.
                setPlayState(-1);
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                return false;
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Logger.log("播放完成");
                // A last updateTime records the end position before the timer stops.
                updateTime();
                stopTimer();
                if (audioPlayState != null)audioPlayState.onComplete();
                setPlayState(5);
                // Only autoNext advances; otherwise playback stays at state 5.
                if (autoNext) {
                    playNext();
                }
            }
        });
    }

    public synchronized void destoryMediaPlayer() {
        // synchronized together with updateTime, so a timer tick never reads the player during its
        // release.
        try {
            // The play time timer is stopped first; a tick already running ends before the release.
            stopTimer();
            if (mediaPlayer != null) {
                // Listeners are detached, then the player is reset and released. Setting the field
                // to null lets play build a fresh player.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
            // Any exception here is swallowed, so play still goes on to create a new player.
            releaseWifiLock();
        } catch (Exception e) {
        }
    }


    private void getCurrentTime(){
        if(mediaPlayer!=null && audioPlayState!=null){
            audioPlayState.onVoiceCurrentTime(mediaPlayer.getCurrentPosition());
        }
    }

    private void playNext(){
        if(playList != null && playList.size() >0){
            // Advances until the last index. At the end it wraps to 0 only when loop is true; for
            // example, with size 3 at index 2 and loop false, nothing happens. -1 means no seek.
            if( currentPlayPosition < playList.size()-1){
                currentPlayPosition++;
                play(-1);
            }else{
                if(loop){
                    currentPlayPosition = 0;
                    play(-1);
                }
            }
        }
    }

    /**
     * @param seekPosition 从第几秒开始播放，seekPosition 为 -1 则不设开始播放的位置
     */
    @Override
    public void play(int seekPosition) {
        try {
            // Every play tears down the old player and builds a new one, so listeners and the
            // locks are set up again each time.
            destoryMediaPlayer();
            if (mediaPlayer == null)initMediaPlayer();
            // A null list or an out-of-range currentPlayPosition throws here; the catch then sets
            // state -1 and reports onError.
            mCurrentPlayItem = playList.get(currentPlayPosition);
            String url = mCurrentPlayItem.getUrl();
            // Local paths become file URIs. Network URLs carry the access token both as the
            // authorization header and as a ut cookie.
            if(commandType == CommandType.LOCAL){
                mediaPlayer.setDataSource(context, Uri.fromFile(new File(url)));
            }else if(commandType == CommandType.NET){
                Map<String, String> headers = new HashMap<>();
                headers.put("authorization",accessToken);
                headers.put("Cookie", "ut="+accessToken);
                mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            }
            // prepareAsync returns at once. Playback starts later in the prepared listener, which
            // reads the seekPosition stored below.
            mediaPlayer.prepareAsync();
            setPlayState(1);
            this.seekPosition = seekPosition;
            isPause = false;
        } catch (Exception exception) {
            exception.printStackTrace();
            setPlayState(-1);
            if (audioPlayState != null)audioPlayState.onError("播放失败："+exception.getMessage());
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer == null) return;
        // reset returns the player to idle without releasing it. The listener is cleared at the
        // end, so onStop is the last event it receives.
        mediaPlayer.reset();
        stopTimer();
        isPause = false;
        if (audioPlayState != null) audioPlayState.onStop();
        releaseWifiLock();
        audioPlayState = null;
    }

    @Override
    public void pause() {
        // Guarded by isPause, so a repeated pause sends onPause only once. The timer stops first
        // so no ticks arrive while paused.
        if (!isPause) {
            stopTimer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            setPlayState(4);
            isPause = true;
            if (audioPlayState != null)audioPlayState.onPause();
        }
    }

    @Override
    public void continuePlay() {
        // Acts only after a pause: it restarts the timer and the player, sets state 3 and reports
        // onStarted.
        if (isPause) {
            startTimer();
            mediaPlayer.start();
            isPause = false;
            setPlayState(3);
            if (audioPlayState != null)audioPlayState.onStarted();
        }
    }

    @Override
    public void pauseOrContinue() {
        // Runs the same steps as continuePlay or pause, chosen by isPause.
        if (isPause) {
            startTimer();
            mediaPlayer.start();
            isPause = false;
            setPlayState(3);
            if (audioPlayState != null)audioPlayState.onStarted();
        } else {
            stopTimer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            isPause = true;
            setPlayState(4);
            if (audioPlayState != null)audioPlayState.onPause();
        }
    }

   @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        if(mediaPlayer != null){
            // Stops the player before releasing it. stopForeground(true) also removes the
            // foreground notification.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseWifiLock();
        stopForeground(true);
        stopSelf();
    }

    /**
     * Set the current play state
     */
    protected void setPlayState(int mCurrentPlayState) {
        this.mCurrentPlayState = mCurrentPlayState;
    }

    /**
     * start playtime timer
     */
    private void startTimer() {
        // A cancelled Timer cannot be reused, and a TimerTask cannot be scheduled twice, so the
        // old pair is cancelled and fresh objects are built. The first tick comes at once, then
        // one every 1000 ms on the Timer's own thread.
        stopTimer();
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    updateTime();
                }
            };
        }
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * stop playtime timer
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            // mTimerTask is non-null whenever mTimer is, because startTimer creates them together.
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    /**
     * is playing state
     */
    public boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /**
     * is within the playable state
     */
    protected boolean isInPlaybackState() {
        // Excludes error, idle, preparing, stopped and completed states; for example, after
        // completion (5) getDuration returns 0.
        return (mediaPlayer != null &&
                mCurrentPlayState != -1 &&
                mCurrentPlayState != 0 &&
                mCurrentPlayState != 1 &&
                mCurrentPlayState != 8 &&
                mCurrentPlayState != 5);
    }


    public int getDuration() {
        if (isInPlaybackState()) return mediaPlayer.getDuration();
        return 0;
    }

    public long getCurrentPosition() {
        if (isInPlaybackState()) return mediaPlayer.getCurrentPosition();
        return 0;
    }

    @Override
    public void seekTo(int time) {
        // time is in seconds, so 15 seeks to 15000 ms.
        if (isInPlaybackState()) mediaPlayer.seekTo(time * 1000);
    }

    private synchronized void updateTime() {
        // Skipped while the position is 0. This runs on the timer thread and from the completion
        // listener, so onTimeUpdate can arrive on either thread.
        if (mediaPlayer!=null && mediaPlayer.getCurrentPosition() > 0) {
            if (audioPlayState != null)
                audioPlayState.onTimeUpdate( mediaPlayer.getCurrentPosition());
            // 更新播放时间
            updatePlayTime(playTimes, mCurrentPlayItem, mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
        }
    }

    /**
     * Returns the static list itself, not a copy.
     */
    public static List<AudioPlayTime> getPlayTimes() {
        return playTimes;
    }

    public static void resetPlayTimes() {
        // After this, the next local or network command passes null to initPlayTimeList.
        AudioBGMPlayService.playTimes = null;
    }


    public static void setAudioPlayState(IAudioPlayState audioPlayState) {
        // Must be called before play to get events, and again after stop, because stop clears it.
        AudioBGMPlayService.audioPlayState = audioPlayState;
    }
}
