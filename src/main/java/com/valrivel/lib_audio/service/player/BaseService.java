/*
 * Base for the audio service: handles the Android service lifecycle, audio focus and the Wi-Fi
 * lock, and holds helpers for per-item play statistics. onCreate stores the context and
 * AudioManager before asking the subclass to build its player. Each start command is forwarded to
 * getIntentData. Focus changes are routed to audioFocusLoss or audioFocusGain, which the subclass
 * implements.
 */
package com.valrivel.lib_audio.service.player;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.entity.AudioPlayTime;
import com.valrivel.lib_log.Logger;

import java.util.ArrayList;
import java.util.List;

abstract class BaseService extends Service{
    private WifiManager.WifiLock wifiLock;
    protected Context context;
    protected AudioManager audioManager;//audio 管理器


    @Override
    public void onCreate() {
        super.onCreate();
        context=this;
        // Both fields are set before initMediaPlayer, since later calls such as play and
        // requestFocus use them.
        initAudioService();
        initMediaPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; clients control the service only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent can arrive when the system restarts the service; it is ignored.
        if (intent!=null){
            getIntentData(intent);

        }
        return super.onStartCommand(intent, flags, startId);
    }
    private void initAudioService(){
        audioManager= (AudioManager) getSystemService(AUDIO_SERVICE);
    }
    protected abstract void initMediaPlayer();
    protected abstract void getIntentData(Intent intent);
    protected abstract void audioFocusGain();
    protected abstract void audioFocusLoss();

    /***
     * 上锁
     */
    protected void takeWifiLock(){
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Each call replaces the stored lock with a newly created one, and releaseWifiLock works
        // on the stored one.
        wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "wifilock");
        wifiLock.acquire();
        Logger.info("acquire wifi-lock!");
    }
    /***
     * 解锁
     */
    protected void releaseWifiLock() {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
            Logger.info("release wifi-lock!");
        }
    }
    /***
     * 寻找播放的位置
     */
    protected int findPosition(String id,List<AudioPlayItem> colleactionItemList){
        // An empty id and a missing match both return 0, so playback falls back to the first item.
        // Ids are compared against getIndex.
        if (TextUtils.isEmpty(id)){
            return 0;
        }
        for (int i=0;i<colleactionItemList.size();i++){
            if (!TextUtils.isEmpty(id) && colleactionItemList.get(i).getIndex().equals(id)){
                return i;
            }
        }
        return 0;
    }

    /***
     * 初始化音频播放记录统计列表数据
     */
    protected List<AudioPlayTime> initPlayTimeList(List<AudioPlayTime> list, List<AudioPlayItem> collectionItems){
        if (collectionItems!=null && collectionItems.size()>0  ){
            // Built only when no list exists, with one record per item holding its url and its
            // index as id. An existing list is returned unchanged, even for a different playlist.
            if (list==null){
                list=new ArrayList<>();
                for (int i=0;i<collectionItems.size();i++){
                    AudioPlayTime record=new AudioPlayTime();
                    record.setUrl(collectionItems.get(i).getUrl());
                    record.setId(collectionItems.get(i).getIndex());
                    list.add(record);
                }
            }

        }
        return list;
    }

    /***
     * 更新记录播放时长 -- 音频播放记录
     */
    protected void updatePlayTime(List<AudioPlayTime> records, AudioPlayItem collectionItem, int currentTime, int totalTime){
        if (records==null){
            return;
        }
        for (int i=0;i<records.size();i++){
            AudioPlayTime record=records.get(i);
            if (collectionItem!=null && TextUtils.equals(record.getId(), collectionItem.getIndex())){
                // Called once per timer second, so playTime counts the seconds played.
                record.setPlayTime(record.getPlayTime()+1);
                record.setTotalTime(totalTime);
                record.setCurrentTime(currentTime);
                int result=Math.abs(totalTime-currentTime);
                // Example: a total of 180000 ms and a current position of 179400 ms differ by 600,
                // so the item is marked as played to the end.
                if (result<1000){
                    record.setPlayEnd(1);
                }
                break;
            }
        }
    }

    /***
     * 获取AudioFocus
     */
    protected boolean requestFocus() {
        int result;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_UNKNOWN)
                    .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
                    .build();
            // Requests lasting focus with delayed grants accepted. A delayed grant does not return
            // GRANTED, so in that case this returns false.
            AudioFocusRequest mFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(mPlaybackAttributes)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(afChangeListener, new Handler())
                    .build();

            result = audioManager.requestAudioFocus(mFocusRequest);
        } else{
            // Before API 26, the older call on the music stream is used.
            result = audioManager.requestAudioFocus(afChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        Logger.info("是否获取了音频焦点："+result);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }
    /***
     * 释放音频焦点
     */
    protected void releaseFocus(){
        if (audioManager!=null){
            Logger.info("释放音频焦点");
            audioManager.abandonAudioFocus(afChangeListener);
        }
    }

    /***
     * 音频焦点监听
     */
    AudioManager.OnAudioFocusChangeListener afChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            Logger.info("音频焦点状态改变："+focusChange);


            // The loss constants are -1, -2 and -3 (permanent, transient, and transient with
            // ducking), so any loss pauses playback. Transient gain values reach neither branch.
            if (focusChange <= AudioManager.AUDIOFOCUS_LOSS) {
                audioFocusLoss();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                audioFocusGain();

            }

        }
    };
}
