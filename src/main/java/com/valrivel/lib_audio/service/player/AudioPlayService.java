/*
 * Plays a list of local files or network streams in a background service that is driven by command
 * intents. getIntentData decodes each start intent: it either starts an item through play or
 * forwards to pause, continue, seek, stop and similar controls on the single MediaPlayer. play
 * tears the player down, rebuilds it and prepares it asynchronously. The prepared listener then
 * applies speed and seek, starts playback and starts a one-second timer whose ticks report
 * progress and add to per-item play statistics. A static callback receives state events, and
 * mCurrentPlayState decides which player queries are allowed.
 */
package com.valrivel.lib_audio.service.player;

import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import com.valrivel.lib_audio.AudioManager;
import com.valrivel.lib_audio.audio.player.CommandType;
import com.valrivel.lib_audio.audio.player.IAudioPlayState;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.entity.AudioPlayTime;
import com.valrivel.lib_audio.listener.PlayAdapterListener;
import com.valrivel.lib_audio.utils.NotificationUtil;
import com.valrivel.lib_log.Logger;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Description :  音频播放服务
 */
public class AudioPlayService extends BaseService implements PlayAdapterListener {

    /**
     * Static, so one callback set through setAudioPlayState serves whichever service instance is
     * running. Every event is skipped while it is null, and stop clears it.
     */
    private static IAudioPlayState audioPlayState;

    private MediaPlayer mediaPlayer;
    Timer mTimer;//音频的播放进度处理的定时器
    TimerTask mTimerTask;//音频的播放进度监听

    /**
     * Values used here are -1 error, 0 idle, 1 preparing, 3 playing, 4 paused and 5 completed.
     * isInPlaybackState reads it to decide whether the player may be queried.
     */
    private int mCurrentPlayState = 0;//音频的播放状态，0为空闲
    private boolean isPause=false;//音频是否是暂停的状态
    AudioPlayItem mCurrentPlayItem;//当前正在播放的item

    boolean autoNext=false;//是否自动播放下一个
    boolean loop=false;//是否列表循环播放

    int currentPlayPosition=0;//当前播放的是第几个
    List<AudioPlayItem> playList;//整个播放列表
    /**
     * Static, so counts survive across play calls and can be read through getPlayTimes. It is only
     * built while null, so resetPlayTimes must be called before a new playlist gets fresh records.
     */
    static List<AudioPlayTime> playTimes;//各个音频的播放时间统计
    /**
     * Seconds. onPrepared multiplies by 1000, so 30 seeks to 30000 ms.
     */
    int seekPosition=-1;//从哪里开始播放 -1表示不跳到指定进度
    int commandType;
    String accessToken;
    /**
     * Only applied when initMediaPlayer runs. getIntentData overwrites it from the isLoop extra
     * (false if absent), and play rebuilds the player, so the new value takes effect on the next
     * item.
     */
    private boolean isLoop= AudioManager.getConfig().defaultPlayLooping;
/***
 * ===============================onCreate() 对象初始化===============================
 */
    @Override
    protected void initMediaPlayer() {
        // Reused when present, but play destroys it first, so each play call works on a freshly
        // built player.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        mediaPlayer.setVolume(AudioManager.getConfig().defaultLeftVolume,AudioManager.getConfig().defaultRightVolume);
        mediaPlayer.setLooping(isLoop);
        mediaPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);//保持CPU运转，屏幕和键盘灯有可能是关闭的

        mediaPlayer.setScreenOnWhilePlaying(true);//避免播放音乐时屏幕变黑


        //开启wifi锁防止wifi网络暂停占用资源
        takeWifiLock();

        addListener();
    }

    /***
     * ===============================onStartCommand() 解析Intent中的命令===============================
     */
    @Override
    protected void getIntentData(Intent intent) {
        playList = (List<AudioPlayItem>) intent.getSerializableExtra("playList");
        commandType =intent.getIntExtra("commandType",-1);
        // Seconds, where -1 means start from the beginning; for SEEKTO it is the target position.
        int currentTime=intent.getIntExtra("currentTime",-1);
        accessToken=intent.getStringExtra("accessToken");
        isLoop=intent.getBooleanExtra("isLoop",false);
        if (commandType== CommandType.LOCAL || commandType==CommandType.NET){
            //本地音频和在线音频
            if (PlayerConstants.IS_PLAY_BACK){
                // Resuming after a speed change: the old player's position replaces the requested
                // time before play rebuilds the player, e.g. 95400 ms becomes 95 s.
                currentTime=(int)TimeUnit.MILLISECONDS.toSeconds(getCurrentPosition());//毫秒转秒
                PlayerConstants.IS_PLAY_BACK=false;
            }

            if (playList!=null && playList.size()>0){
                // An existing statistics list is kept, so counts from earlier plays carry on.
                playTimes=initPlayTimeList(playTimes,playList);
                // An absent or unmatched resId starts playback at index 0.
                currentPlayPosition=findPosition(intent.getStringExtra("resId"),playList);
                play(currentTime);
            }

        }else if (commandType==CommandType.PAUSEORCONTINUE){
            //暂停或继续
            pauseOrContinue();
        }else if (commandType==CommandType.STOP){
            stop();
        }else if (commandType==CommandType.SEEKTO){
            seekTo(currentTime);
        }else if (commandType==CommandType.PAUSE){
            pause();
        }else if (commandType==CommandType.CONTINUE){
            continuePlay();
        }else if (commandType==CommandType.CURRENTTIME){
            getCurrentTime();
        }else if (commandType==CommandType.RELEASE_FOCUS){
            releaseFocus();
        }else if (commandType==CommandType.STOPFORSERVICE){
            stopForService();
        }
    }

    /***
     * 添加播放器事件监听
     */
    protected void addListener() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer player) {
                // Speed is applied before start; below API 23 this does nothing.
                playBack(PlayerConstants.CURRENT_PLAYBACK_SPEED);
                mediaPlayer.start();
                isPause=false;
                // A seekPosition of -1 means no jump. Otherwise playback is paused, moved and
                // restarted.
                if(seekPosition!=-1){
                    if(mediaPlayer.isPlaying()){
                        mediaPlayer.pause();
                    }
                    mediaPlayer.seekTo(seekPosition*1000);
                    mediaPlayer.start();
                }
                startTimer();

                if (audioPlayState!=null){
                    audioPlayState.onStarted();
                }
                // Set before onVoiceDuration because getDuration returns 0 unless the state counts
                // as in playback.
                setPlayState(3);//播放中

                if (audioPlayState!=null){
                    audioPlayState.onVoiceDuration(getDuration());
                }
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Reset returns the player to idle so that it can take a new data source.
                player.reset();
                stopTimer();
                if (audioPlayState!=null){
                    audioPlayState.onError("播放错误："+what);
                }

                setPlayState(-1);//错误

                // Handled here, so the player does not also report a completion.
                return true;
            }
        });

        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                return false;
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer player) {

                Logger.info("播放完成");
                // A last tick records the end position while the state is still 3, so
                // updatePlayTime can mark the item as played to the end.
                updateTime();
                stopTimer();
                if (audioPlayState!=null){
                    audioPlayState.onComplete();
                }
                setPlayState(5);//播放结束

                // Advances only when autoNext is set; playNext handles the end of the list.
                if (autoNext){
                    playNext();
                }
            }
        });
    }

    /***
     * ===============================onDestroy() 资源回收===============================
     */
    public synchronized void destoryMediaPlayer() {
        // Exceptions during teardown are swallowed so that play can still go on to build a new
        // player.
        try{
            // The progress timer is stopped first; a tick already running ends before the release.
            stopTimer();
            if (mediaPlayer != null) {
                // Listeners are detached before reset and release so their callbacks no longer
                // reach this player.
                mediaPlayer.setOnCompletionListener(null);
                mediaPlayer.setOnPreparedListener(null);
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
                // State 0 makes isInPlaybackState false, so duration and position queries return 0
                // until a new player is prepared.
                setPlayState(0);
            }
            releaseWifiLock();
        }catch (Exception e){

        }

    }






    /***
     * 获取音频播放的当前时间
     */
    private void getCurrentTime() {
        // Reports milliseconds straight from the player, without the state check that
        // getCurrentPosition applies.
        if (mediaPlayer!=null && audioPlayState!=null){
            audioPlayState.onVoiceCurrentTime(mediaPlayer.getCurrentPosition());
        }
    }
    /***
     * 播放下一个音频
     */
    private void playNext() {
        if (playList!=null && playList.size()>0){
            // Example: with 3 items at index 2, the index wraps to 0 only when loop is set;
            // otherwise nothing more plays.
            if (currentPlayPosition<playList.size()-1){
                currentPlayPosition++;
                play(-1);
            }else if (loop){
                currentPlayPosition=0;
                play(-1);
            }
        }
    }

    /***
     * 播放音频
     */
    @Override
    public void play(int seekPosition) {
        // The order is: take focus, tear the player down, rebuild it with the current loop and
        // volume settings, then set the data source for currentPlayPosition. Local items are file
        // paths. Network items send the access token both as an authorization header and as a ut
        // cookie. The player is prepared asynchronously and the item is shown in a foreground
        // notification; sound only starts in onPrepared.
        try {
            requestFocus();
            destoryMediaPlayer();
            if (mediaPlayer == null) {
                initMediaPlayer();
            }
            // Throws when playList is null or the index is out of range; the catch turns that into
            // state -1 and an onError callback.
            mCurrentPlayItem=playList.get(currentPlayPosition);
            String url=mCurrentPlayItem.getUrl();
            if (commandType==CommandType.LOCAL){
                //本地音频
                mediaPlayer.setDataSource(context, Uri.fromFile(new File(url)));
            }else if (commandType==CommandType.NET){
                //在线音频
                Map<String,String> map=new HashMap<>();
                map.put("authorization",accessToken);
                map.put("Cookie","ut="+accessToken);
                mediaPlayer.setDataSource(context,Uri.parse(url),map);
            }

            mediaPlayer.prepareAsync();// 注意这里使用prepareAsync不能使用prepare
            setPlayState(1);//准备中
            startForService(mCurrentPlayItem);
            // Stored for onPrepared, which reads it once preparation finishes.
            this.seekPosition=seekPosition;
            isPause=false;
        } catch (Exception e) {
            e.printStackTrace();
            setPlayState(-1);
            if (audioPlayState!=null){
                audioPlayState.onError("播放失败："+e.getMessage());
            }
        }

    }

    /***
     * 停止播放
     */
    @Override
    public void stop() {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.reset();
        setPlayState(0);
        stopTimer();
        // A reset player has nothing to continue.
        isPause = false;
        if (audioPlayState!=null){
            audioPlayState.onStop();
        }
        //解除wifi锁
        releaseWifiLock();
        // Clears the shared callback, so later events go nowhere until setAudioPlayState is called
        // again.
        audioPlayState = null;

    }



    /***
     * 暂停播放
     */
    @Override
    public void pause() {

        // Guarded so that repeated pause commands do not send onPause again.
        if (!isPause) {
            stopTimer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            setPlayState(4);//暂停
            isPause = true;
            if (audioPlayState!=null){
                audioPlayState.onPause();
            }
        }
    }


    /***
     * 继续播放
     */
    @Override
    public void continuePlay() {
        // Only a paused player is resumed; an idle or stopped one is left alone.
        if (isPause) {
            startTimer();
            mediaPlayer.start();
            isPause = false;
            setPlayState(3);
            if (audioPlayState!=null){
                audioPlayState.onStarted();
            }
        }
    }

    /***
     * 暂停 和播放
     */
    @Override
    public void pauseOrContinue() {
        // Toggles on isPause rather than on the player's own playing state.
        if (isPause) {
            startTimer();
            mediaPlayer.start();
            isPause = false;
            setPlayState(3);
            if (audioPlayState!=null){
                audioPlayState.onStarted();
            }
        } else {
            stopTimer();
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            isPause = true;
            setPlayState(4);
            if (audioPlayState!=null){
                audioPlayState.onPause();
            }
        }

    }
    /***
     * 数值大于0.00是正确的，表示按比例增加播放速度（1.0是正常播放，2.0双速）。0.00和负数会抛出异常。
     * 手机版本大于等于6.0才可以调用
     */
    private void playBack(float speed){
        // If setting the speed fails, the error is only logged and the previous speed stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try{
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                params.setSpeed(speed);
                mediaPlayer.setPlaybackParams(params);
            }catch(Exception e){
                e.printStackTrace();
                Logger.e("倍速播放失败："+e.getMessage());
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTimer();
        if (mediaPlayer != null) {
            // Unlike destoryMediaPlayer, this path stops and releases the player directly, and it
            // also drops the foreground notification and audio focus.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        releaseWifiLock();
        stopForeground(true);
        stopSelf();
        releaseFocus();
    }
    protected void setPlayState(int newState){
        mCurrentPlayState = newState;
    }
    public boolean isPlaying(){
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    /***
     * 错误、空闲、准备中、结束等状态下不可操作播放器
     */
    protected boolean isInPlaybackState(){
        // Example: while preparing, the state is 1, so getDuration returns 0 until onPrepared sets
        // 3.
        return mediaPlayer != null &&
                mCurrentPlayState != -1 &&
                mCurrentPlayState != 0 &&
                mCurrentPlayState != 1 &&
                mCurrentPlayState != 8 &&
                mCurrentPlayState != 5;
    }


    /***
     * 获取总时长
     */
    public int getDuration() {
        if (isInPlaybackState()) {
            return mediaPlayer.getDuration();
        } else {
            return 0;
        }
    }

    /***
     * 获取当前播放的位置
     */
    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }
    /***
     * 寻找指定的位置（秒）
     */
    @Override
    public void seekTo(int position) {
        if (isInPlaybackState()){
            // Converts seconds to ms, e.g. 45 becomes 45000. Ignored while idle, preparing,
            // completed or after an error.
            mediaPlayer.seekTo(position*1000);
        }
    }

    /***
     * 获取当前播放的时间
     */
    private synchronized void updateTime() {
        // Runs on the Timer thread once per second, and also once from onCompletion.
        if (null == mediaPlayer) {
            return;
        }
        if (isInPlaybackState()) {
            int current_time = mediaPlayer.getCurrentPosition();
            int duration=mediaPlayer.getDuration();
            // A position of 0 is skipped, so ticks before playback moves add nothing to the
            // statistics.
            if (current_time>0){
                if (audioPlayState != null) {
                    audioPlayState.onTimeUpdate(current_time);
                }
                updatePlayTime(playTimes,mCurrentPlayItem,current_time,duration);
            }

        }
    }


        public static List<AudioPlayTime> getPlayTimes() {
            return playTimes;
        }

    /***
     * 重置音频播放统计时间
     */
    public static void resetPlayTimes() {
        // Dropping the list lets the next LOCAL or NET command build fresh records from its
        // playlist.
        playTimes=null;
    }


    public static void setAudioPlayState(IAudioPlayState state){
        audioPlayState=state;
    }

    /***
     * 启动定时器
     */
    private void startTimer() {
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are discarded and
        // recreated on every start.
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
        // The first tick is immediate and then one follows every 1000 ms, which is why
        // updatePlayTime adds 1 per tick.
        mTimer.schedule(mTimerTask, 0, 1000);
    }
    /***
     * 停止定时器
     */
    private void stopTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
            mTimer = null;
            mTimerTask = null;
        }
    }

    /***
     * 重新获取音频焦点
     */
    @Override
    protected void audioFocusGain() {

    }

    /***
     * 音频焦点丢失，可能是来电话
     */
    @Override
    protected void audioFocusLoss() {
        // Any focus loss passed on by BaseService pauses playback, including transient ones;
        // regaining focus does not resume it.
        pause();
    }

    private void startForService(AudioPlayItem item) {
        // Notification id 1 is reused, so each new item replaces the previous notification.
        startForeground(1, NotificationUtil.buildNotification(context,item));
    }

    /***
     * 停止前台服务
     */
    private void stopForService() {
        stopForeground(true);
    }

}
