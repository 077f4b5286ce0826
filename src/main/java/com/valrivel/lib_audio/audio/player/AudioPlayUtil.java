/*
 * Turns playback requests into explicit Intents for one of two services, AudioBGMPlayService or
 * AudioPlayService, chosen by isBgm. Play requests first register the caller's IAudioPlayState
 * through the chosen service class's static setter. They then send the play list, a command code,
 * the start position and the loop flag as extras. Single-url calls wrap the url in a one-item list
 * and reuse the list methods. Control methods send only a command code, plus a position for
 * seekTo. Every method except stopPlayService uses startService, which creates the service if it
 * is not running.
 */
package com.valrivel.lib_audio.audio.player;

import android.content.Context;
import android.content.Intent;

import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.service.player.AudioBGMPlayService;
import com.valrivel.lib_audio.service.player.AudioPlayService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayUtil {

    /**
     * The item carries only its url, and resId is sent as an empty string.
     */
    public static void playFromNetUrl(Context context, boolean isLoop, boolean isBgm, String accessToken, String url, int currentTime, IAudioPlayState iAudioPlayState) {
        AudioPlayItem voiceInfo = new AudioPlayItem();
        voiceInfo.setUrl(url);
        List<AudioPlayItem> list = new ArrayList<>();
        list.add(voiceInfo);
        playFromNetUrlList(context, isLoop, isBgm, accessToken, list, "", currentTime, iAudioPlayState);
    }

    public static void playFromNetUrlList(Context context, boolean isLoop, boolean isBgm
            , String accessToken, List<AudioPlayItem> mPlayList, String resId, int currentTime, IAudioPlayState iAudioPlayState) {
        // The listener is set on the same service class that the intent targets, before the intent
        // is sent.
        if (isBgm) {
            AudioBGMPlayService.setAudioPlayState(iAudioPlayState);
        } else {
            AudioPlayService.setAudioPlayState(iAudioPlayState);
        }

        Intent intent = getServiceIntent(context, isBgm);
        // The cast selects the Serializable overload of putExtra; the helpers here build
        // ArrayLists, but a caller's List that is not Serializable throws ClassCastException at
        // this line.
        intent.putExtra("playList", (Serializable) mPlayList);
        intent.putExtra("commandType", CommandType.NET);
        intent.putExtra("resId", resId);
        intent.putExtra("currentTime", currentTime);
        // Unlike the local path, the network path also carries resId and the access token.
        intent.putExtra("accessToken", accessToken);
        intent.putExtra("isLoop", isLoop);
        context.startService(intent);
    }

    public static void playFromSDCard(Context context, boolean isLoop, boolean isBgm, String url, int currentTime, IAudioPlayState iAudioPlayState) {
        AudioPlayItem voiceInfo = new AudioPlayItem();
        voiceInfo.setUrl(url);
        List<AudioPlayItem> list = new ArrayList<>();
        list.add(voiceInfo);
        playFromSDCardList(context,isLoop,isBgm,list, currentTime, iAudioPlayState);
    }

    public static void playFromSDCardList(Context context, boolean isLoop, boolean isBgm
            , List<AudioPlayItem> mPlayList, int currentTime, IAudioPlayState iAudioPlayState) {
        if (isBgm) {
            AudioBGMPlayService.setAudioPlayState(iAudioPlayState);
        } else {
            AudioPlayService.setAudioPlayState(iAudioPlayState);
        }

        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("playList", (Serializable) mPlayList);
        intent.putExtra("commandType", CommandType.LOCAL);
        intent.putExtra("currentTime", currentTime);
        intent.putExtra("isLoop", isLoop);
        context.startService(intent);
    }

    public static void pauseOrContinue(Context context, boolean isBgm) {
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.PAUSEORCONTINUE);
        context.startService(intent);
    }

    public static void stop(Context context, boolean isBgm) {
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.STOP);
        context.startService(intent);
    }

    public static void getCurrentTime(Context context,boolean isBgm){
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.CURRENTTIME);
        context.startService(intent);
    }

    /**
     * Stops the service directly through stopService, so no command code is delivered, unlike
     * stopForService, which sends STOPFORSERVICE as a command.
     */
    public static void stopPlayService(Context context, boolean isBgm) {
        context.stopService(getServiceIntent(context, isBgm));
    }

    public static void seekTo(Context context, int currentTime, boolean isBgm) {
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.SEEKTO);
        intent.putExtra("currentTime", currentTime);
        context.startService(intent);
    }

    public static void pause(Context context, boolean isBgm) {
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.PAUSE);
        context.startService(intent);
    }

    public static void continuePlay(Context context, boolean isBgm) {
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.CONTINUE);
        context.startService(intent);
    }

    public static void releaseFocus(Context context, boolean isBgm) {
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.RELEASE_FOCUS);
        context.startService(intent);
    }

    public static void playBack(Context context,boolean isBgm){
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.PLAYBACK);
        context.startService(intent);
    }

    public static void stopForService(Context context,boolean isBgm){
        Intent intent = getServiceIntent(context, isBgm);
        intent.putExtra("commandType", CommandType.STOPFORSERVICE);
        context.startService(intent);
    }
    /**
     * Every command and play request gets its target here, so isBgm alone decides which service
     * receives it; callers add the extras.
     */
    private static Intent getServiceIntent(Context context, boolean isBgm) {
        Intent intent;
        if (isBgm) {
            intent = new Intent(context, AudioBGMPlayService.class);
        } else {
            intent = new Intent(context, AudioPlayService.class);
        }
        return intent;
    }
}
