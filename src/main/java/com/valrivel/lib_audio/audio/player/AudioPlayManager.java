/*
 * Wraps AudioPlayUtil for one service, chosen once by isBgm, and relays that service's playback
 * events to a single AudioPlayerCallback. Each play call hands its request to AudioPlayUtil along
 * with the shared iAudioPlayState listener, then stores the resource id in mLastPlayId. Events are
 * tagged with mLastPlayId as it reads when each event arrives, so after a new play call, any late
 * events from earlier playback carry the newer id.
 */
package com.valrivel.lib_audio.audio.player;

import android.content.Context;
import android.text.TextUtils;

import com.valrivel.lib_audio.callback.AudioPlayerCallback;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_log.Logger;

import java.util.List;

public class AudioPlayManager {
    String mLastPlayId;
    Context mContext;
    /**
     * When true, every command from this instance goes to AudioBGMPlayService instead of
     * AudioPlayService; it is fixed at construction.
     */
    private boolean isBgm = false;
    public AudioPlayManager(Context context) {
        this.mContext = context;
    }

    public AudioPlayManager(Context context,boolean isBgm) {
        this.mContext = context;
        this.isBgm = isBgm;
    }

    public void play(String accessToken,String resId,String voiceUrl,int currentTime) {
        play(false,accessToken,resId,voiceUrl,currentTime);
    }

    public void play(boolean isLoop,String accessToken,String resId,String voiceUrl,int currentTime) {
        // TextUtils.isEmpty treats null and "" alike, so for either no request is sent and
        // mLastPlayId keeps its previous value.
        if (TextUtils.isEmpty(voiceUrl)) {
            Logger.e("play audio url is null.");
            return;
        }
        if (voiceUrl.startsWith("http")) {
            AudioPlayUtil.playFromNetUrl(mContext,isLoop,isBgm,accessToken,voiceUrl,currentTime,iAudioPlayState);
        } else {
            AudioPlayUtil.playFromSDCard(mContext,isLoop,isBgm,voiceUrl,currentTime, iAudioPlayState);
        }
        // resId is kept here for tagging events, because the single-url network path sends an
        // empty resId to the service.
        mLastPlayId = resId;
    }

    public void playList(boolean isLocal,boolean isLoop,String accessToken,List<AudioPlayItem> mPlayList,
                         String resId,int currentTime) {
        if (isLocal) {
            AudioPlayUtil.playFromSDCardList(mContext,isLoop,isBgm,mPlayList,currentTime, iAudioPlayState);
        } else {
            AudioPlayUtil.playFromNetUrlList(mContext,isLoop,isBgm,accessToken,mPlayList,resId,currentTime, iAudioPlayState);
        }
        mLastPlayId = resId;
    }

    public void pause() {
        AudioPlayUtil.pauseOrContinue(mContext,isBgm);
    }

    public void pauseAudio(){
        AudioPlayUtil.pause(mContext,isBgm);
    }

    public void stop() {
        AudioPlayUtil.stop(mContext,isBgm);
    }

    public void playBack(){
        AudioPlayUtil.playBack(mContext,isBgm);
    }

    public void stopForService(){
        AudioPlayUtil.stopForService(mContext,isBgm);
    }
    public void getCurrentTime(String resId){
        AudioPlayUtil.getCurrentTime(mContext,isBgm);
    }

    public void setAudioPlayListener(AudioPlayerCallback callback) {
        this.mCallback = callback;
    }

    private AudioPlayerCallback mCallback;

    /**
     * A single listener serves this manager for every play request; mCallback is read on each
     * event, so a callback set after play still gets later events, and events arriving while it is
     * null are dropped.
     */
    private final IAudioPlayState iAudioPlayState = new IAudioPlayState() {

        @Override
        public void onStarted() {
            if (mCallback != null) {
                mCallback.onPlayStart(mLastPlayId);
            }
        }

        @Override
        public void onPause() {
            if (mCallback != null) {
                mCallback.onPlayVoicePause(mLastPlayId);
            }
        }

        @Override
        public void onStop() {
            if (mCallback != null) {
                mCallback.onPlayVoiceStop(mLastPlayId);
            }
        }

        @Override
        public void onError(String errorMsg) {
            if (mCallback != null) {
                mCallback.onPlayError(mLastPlayId, errorMsg);
            }
        }

        @Override
        public void onComplete() {
            if (mCallback != null) {
                mCallback.onPlayEnd(mLastPlayId);
            }
        }

        @Override
        public void onTimeUpdate(int progress) {
            if (mCallback != null) {
                mCallback.onVoiceTimeUpdate(mLastPlayId, progress);
            }
        }

        @Override
        public void onVoiceDuration(int duration) {
            if (mCallback != null) {
                mCallback.onVoiceDuration(mLastPlayId, duration);
            }
        }

        @Override
        public void onVoiceCurrentTime(int currentime) {
            if (mCallback != null) {
                mCallback.onVoiceCurrentTime(mLastPlayId, currentime);
            }
        }
    };
}
