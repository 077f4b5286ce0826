/*
 * Opens the controller's play list in a popup that has a shadowed background, cannot be dragged
 * and is destroyed when dismissed. Picking a row resets the audio view, makes the picked entry's
 * index the controller's current id and starts playback. Whenever the popup is attached to a
 * window, the controller's current id is marked as the selected row.
 */
package com.valrivel.lib_audio.view.audio.playlist;

import android.content.Context;
import android.view.View;

import com.lxj.xpopup.XPopup;
import com.valrivel.lib_audio.audio.controller.AbsAudioViewController;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_audio.view.audio.AudioView;

import java.util.List;

public class PlayListUtil {

    public void addDefaultPlayList(Context context, AudioView audioView, AbsAudioViewController audioController) {
        final List<AudioPlayItem> playItemList = audioController.getPlayItemList();
        final PlayListPop playListPop = new PlayListPop(context, playItemList, new PlayListPop.ClickListener() {
            @Override
            public void onItemClick(int position) {
                audioView.resetView();
                AudioPlayItem audioPlayItem = playItemList.get(position);
                audioController.setCurrentResId(audioPlayItem.getIndex());
                audioController.playAudio(-1);
            }
        });

        new XPopup.Builder(context)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .hasShadowBg(true)
                .asCustom(playListPop)
                .show();
        // Marks the controller's current entry each time the popup is attached, so the list opens
        // with the playing item highlighted.
        playListPop.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                playListPop.setPlayingItem(audioController.getCurrentResId());
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
    }


}
