/*
 * Drives playback of a list of audio items for one AudioView inside an Activity. startPlay turns
 * the source details into AudioPlayItem objects and records the current id. playAudio then looks
 * that id up, updates the view and hands the whole list to a lazily created AudioPlayManager. The
 * manager's callback feeds progress and state back into the view. When an item ends while the view
 * is visible and the activity is not finishing, it replays the same item in single mode or moves
 * to the next one otherwise. Lifecycle handlers pause, resume and release playback through
 * AudioPlayUtil, passing the same isBgm flag that seekTo uses.
 */
package com.valrivel.lib_audio.audio.controller;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.valrivel.lib_audio.audio.player.AudioPlayManager;
import com.valrivel.lib_audio.audio.player.AudioPlayMode;
import com.valrivel.lib_audio.audio.player.AudioPlayUtil;
import com.valrivel.lib_audio.callback.AudioPlayerCallback;
import com.valrivel.lib_audio.callback.AudioPlayerSimpleCallback;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.entity.AudioDetail;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.entity.AudioSourceData;
import com.valrivel.lib_audio.view.audio.AudioView;
import com.valrivel.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class StandardAudioController  extends AbsAudioViewController {
    Activity mContext;
    AudioView audioView;
    /**
     * Null until startPlay receives a non-empty source, and never empty afterwards; the navigation
     * methods read it without a null check, so startPlay must have filled it first.
     */
    List<AudioPlayItem> playItemList;
    /**
     * Holds the AudioPlayItem index, copied from the AudioDetail id, and is resolved against
     * playItemList by string equality.
     */
    String currentResId;
    // 101: 列表循环, 102: 单项循环
    public int currentMode = AudioPlayMode.MODE_ALL;
    private AudioPlayManager audioPlayManager;
    String accessToken;
    /**
     * isLocal and accessToken are only forwarded to AudioPlayManager.playList.
     */
    boolean isLocal = false;
    /**
     * When true, the ON_PAUSE and ON_RESUME handlers leave playback running.
     */
    boolean backgroundPlay = false;
    String mCurrentUrl;
    String mCurrentTitle;
    private boolean isBgm = false;
    /**
     * isPlaying turns true on each time update and false on end, error, stop or pause. isPause
     * marks that the last event was a pause, so the next start resumes the animation instead of
     * restarting it.
     */
    private boolean isPlaying = false;
    private boolean isPause = false;
    private AudioPlayerSimpleCallback simpleCallback;

    public StandardAudioController(Activity mContext, AudioView audioView) {
        this.mContext = mContext;
        this.audioView = audioView;
        // Hands this controller to the view so the view can call back into it.
        this.audioView.setController(this);
    }

    /**
     * 开始播放音频
     */
    public void startPlay(AudioSourceData data, String accessToken){
        this.accessToken = accessToken;
        String currentId = data.getPlayId();
        String lastPlayTime = data.getLastPlayTime();
        List<AudioDetail> audioDetails = data.getSource();

        // A null or empty source leaves the previous list, id and playback untouched.
        if(audioDetails!=null&&audioDetails.size()>0){
            playItemList = new ArrayList<>();
            for (AudioDetail detail : audioDetails) {
                AudioPlayItem tempItem =new AudioPlayItem();
                tempItem.setIndex(detail.getId());
                tempItem.setTitle(detail.getTitle());
                tempItem.setUrl(detail.getUrl());
                playItemList.add(tempItem);
            }
            // A null current id becomes an empty string, which findCurrentItem never matches, so
            // playAudio shows the no-match toast. The saved play time becomes the start position,
            // with empty meaning 0, and a non-numeric value makes Integer.parseInt throw
            // NumberFormatException.
            currentResId = TextUtils.isEmpty(currentId)?"":currentId;
            //去开始播放
            playAudio(TextUtils.isEmpty(lastPlayTime)?0:Integer.parseInt(lastPlayTime));
        }

    }
    /**
     * 开始播放音频
     */
    public void startPlay(AudioSourceData data){
        // Starts playback with a null access token.
        startPlay(data,null);
    }
    /**
     *获取需要播放的音频列表
     */
    @Override
    public List<AudioPlayItem> getPlayItemList() {
        return playItemList;
    }

    @Override
    public void setCurrentResId(String resId) {
        currentResId = resId;
    }

    /**
     * 获取当前音频信息
     */
    public String getCurrentResId() {
        return currentResId;
    }

    /**
     * 切换为列表循环模式
     *
     */
    @Override
    public void switch2ModeAll() {
        currentMode = AudioPlayMode.MODE_ALL;
    }
    /**
     * 切换为单项循环播放
     */
    public void switch2ModeSingle() {
        currentMode = AudioPlayMode.MODE_SINGLE;
    }
    /**
     * 播放下一个音频文件
     */
    @Override
    public void playNext() {
        // The scan keeps the last matching index, and when nothing matches currentIndex stays 0,
        // so playback moves to the second item; with three items, index 2 wraps to index 0.
        int currentIndex = 0;
        for(int index=0;index<playItemList.size();index++){
            if(playItemList.get(index).getIndex().equals(currentResId)){
                currentIndex = index;
            }

        }
        if(currentIndex<playItemList.size() -1){
            currentIndex = currentIndex + 1;
        }else{
            currentIndex = 0;
        }
        currentResId = playItemList.get(currentIndex).getIndex();
        // Every navigation call passes -1 as the position, whereas startPlay passes the saved play
        // time.
        playAudio(-1);
    }

    /**
     * 播放上一个音频文件
     */
    @Override
    public void playPre() {
        // When nothing matches, currentIndex stays 0 and the else branch wraps to the last item;
        // with three items, index 0 goes to index 2.
        int currentIndex = 0;
        for(int index=0;index<playItemList.size();index++){
            if(playItemList.get(index).getIndex().equals(currentResId)){
                currentIndex = index;
            }
        }
        if(currentIndex>0){
            currentIndex = currentIndex - 1;
        }else{
            currentIndex = playItemList.size()-1;
        }
        currentResId = playItemList.get(currentIndex).getIndex();
        playAudio(-1);
    }

    @Override
    public void playBack() {
        // Sets a shared static flag before replaying, and nothing in this class resets it.
        PlayerConstants.IS_PLAY_BACK = true;
        int currentIndex = 0;
        for(int index=0;index<playItemList.size();index++){
            if(playItemList.get(index).getIndex().equals(currentResId)){
                currentIndex = index;
            }
        }
        // If the current id is not in the list, this falls back to the first item instead of
        // showing the no-match toast.
        currentResId = playItemList.get(currentIndex).getIndex();
        playAudio(-1);
    }

    /**
     * 获取当前播放模式
     */
    @Override
    public int getCurrentMode() {
        return currentMode;
    }

    public boolean isPlaying(){
        return isPlaying;
    }

    public void setVisibility(boolean visible){
        if(audioView!=null) {
            // Hiding also releases the view, and a hidden view stops onPlayEnd from starting
            // another item.
            audioView.setVisibility(visible ? View.VISIBLE : View.GONE);
            if(!visible)
                audioView.release();
        }
    }

    @Override
    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    @Override
    public String getCurrentTitle() {
        return mCurrentTitle;
    }

    @Override
    public void seekTo(int duration) {
        AudioPlayUtil.seekTo(mContext,duration,isBgm);
    }

    /**
     * 查找当前项音频文件
     */
    private AudioPlayItem findCurrentItem(String resId){
        for (int i = 0; i < playItemList.size(); i++) {
            // A null or empty resId returns null without comparing, as does an id not in the list.
            if(!TextUtils.isEmpty(resId)&&playItemList.get(i).getIndex().equals(resId)){
                return playItemList.get(i);
            }
        }
        return null;
    }

    /**
     * 执行播放
     */
    @Override
    public void playAudio(final int currentPosition) {

        AudioPlayItem item = findCurrentItem(currentResId);
        if(item==null) {
            // Posted through runOnUiThread so the toast appears on the UI thread whichever thread
            // called playAudio.
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show("未匹配到要播放的音频资源");
                }
            });
            return;
        }
        audioView.setAudioTitle(item);
        mCurrentUrl = item.getUrl();
        mCurrentTitle = item.getTitle();
        // The manager and its listener are created once and reused; later calls only call playList
        // again, and the listener reads this controller's fields as they are at callback time.
        if(audioPlayManager==null){
            audioPlayManager= new AudioPlayManager(mContext);
            audioPlayManager.setAudioPlayListener( new AudioPlayerCallback() {
                @Override
                public void onPlayStart(String type) {
                    if(simpleCallback!=null){
                        simpleCallback.onPlayStart(type);
                    }
                    if(isPause) {
                        audioView.resumeAnimation();
                        isPause = false;
                    }else{
                        audioView.startAnimation();
                    }
                }

                @Override
                public void onPlayEnd(String type) {
                    audioView.pauseAnimation();
                    isPlaying = false;
                    if(simpleCallback!=null){
                        simpleCallback.onPlayEnd(type);
                    }
                    // 播放结束后，如果设置，继续播放
                    if(audioView.getVisibility()!=View.VISIBLE){
                        return;
                    }
                    if(mContext.isFinishing()){
                        return;
                    }

                    // Single mode replays the current id from position -1, while list mode
                    // advances with wrap-around through playNext.
                    if(currentMode == AudioPlayMode.MODE_SINGLE) {
                        playAudio(-1);
                    }else {
                        playNext();
                    }
                }

                @Override
                public void onPlayError(String fileName, String errorMsg) {
                    isPlaying = false;
                    audioView.pauseAnimation();
                }

                @Override
                public void onVoiceCurrentTime(String fileName, int currentTime) {

                }

                @Override
                public void onVoiceTimeUpdate(String fileName, final int currentTime) {
                    isPlaying = true;
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            audioView.setTimeUpdate(currentTime);
                        }
                    });
                }

                @Override
                public void onVoiceDuration(String fileName, final int duration) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            audioView.setTotalDuration(duration);
                        }
                    });
                }

                @Override
                public void onPlayVoiceStop(String fileName) {
                    isPlaying = false;
                    if(simpleCallback!=null){
                        simpleCallback.onPlayVoiceStop(fileName);
                    }
                    mContext.runOnUiThread(new Runnable() {
                        public void run() {
                            audioView.setOnStop();
                        }
                    });
                }

                @Override
                public void onPlayVoicePause(String fileName) {
                    audioView.pauseAnimation();
                    isPause = true;
                    isPlaying = false;
                    if(simpleCallback!=null){
                        simpleCallback.onPlayVoicePause(fileName);
                    }
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            audioView.setOnPause();
                        }
                    });
                }
            });
        }
        // The whole list and the current id are passed on each call, with the second argument
        // always false here.
        audioPlayManager.playList(isLocal,false,accessToken, playItemList, currentResId,currentPosition);
    }

    /**
     * 设置是否是本地音频资源
     */
    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * 是否在后台播放
     */
    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }

    public void setBgmPlay(boolean isBgm) {
        this.isBgm = isBgm;
        audioView.setBgmPlay(isBgm);
    }

    public void setPlayListener(AudioPlayerSimpleCallback callback){
        simpleCallback = callback;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(){
        if(!backgroundPlay) {
            // Pauses only when background play is off; the ON_RESUME handler mirrors this with
            // continuePlay.
            AudioPlayUtil.pause(mContext, isBgm);
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        if(!backgroundPlay) {
            AudioPlayUtil.continuePlay(mContext, isBgm);
        }
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void release(){
        // Audio focus is released even when audioView is null, and the view and its animation are
        // freed afterwards.
        AudioPlayUtil.releaseFocus(mContext,isBgm);
        if(audioView!=null) {
            audioView.release();
            audioView.releaseAnimation();
        }
    }
}
