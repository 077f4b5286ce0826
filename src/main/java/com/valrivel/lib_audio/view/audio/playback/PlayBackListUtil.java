/*
 * Shows a bottom popup of playback speeds and applies the chosen one. A click stores the speed in
 * the shared PlayerConstants.CURRENT_PLAYBACK_SPEED and then calls the controller's playBack; when
 * the popup attaches, the same stored value decides which row is highlighted.
 */
package com.valrivel.lib_audio.view.audio.playback;

import android.content.Context;
import android.os.Build;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.valrivel.lib_audio.audio.controller.AbsAudioViewController;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.entity.AudioPlayBack;
import com.valrivel.utils.ToastUtils;

import java.util.List;

/**
 * @desc default popup
 */
public class PlayBackListUtil {
    public PlayBackListUtil() {
    }

    public void addDefaultPlayBackList(Context context, List<AudioPlayBack> playBackList, AbsAudioViewController audioController) {
        PlayBackPop playBackPop = new PlayBackPop(context, playBackList, new PlayBackPop.ClickListener() {
            @Override
            public void onItemClick(int position) {
                // The speed change is only applied on API 23 and above; older systems get a toast
                // and the stored speed stays unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    AudioPlayBack audioPlayBack = playBackList.get(position);
                    if (audioPlayBack != null) {
                        PlayerConstants.CURRENT_PLAYBACK_SPEED = audioPlayBack.getSpeed();
                        audioController.playBack();
                    }
                } else {
                    ToastUtils.show("当前系统不支持该功能");
                }
            }
        });
        // isDestroyOnDismiss means the popup is not reused, so each call builds a new one.
        new XPopup.Builder(context)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(true)
                .asCustom(playBackPop)
                .show();

        playBackPop.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // setPlayingItem depends on the adapter that PlayBackPop creates in onCreate.
                playBackPop.setPlayingItem(PlayerConstants.CURRENT_PLAYBACK_SPEED);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }
}
