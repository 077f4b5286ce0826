/*
 * Binds each play-list entry to a row layout, showing its title and coloring the title by the
 * entry's own selected flag.
 */
package com.valrivel.lib_audio.view.audio.playlist;

import android.content.res.Resources;

import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;

import java.util.List;

public class AudioListAdapter extends BaseQuickAdapter<AudioPlayItem, BaseViewHolder> {

    public AudioListAdapter(List<AudioPlayItem> data) {
        super(R.layout.layout_audio_play_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioPlayItem item) {
        helper.setText(R.id.tvTitle,item.getTitle());
        Resources resources = mContext.getResources();
        // Selection is read from the item rather than tracked by the adapter, so a caller must set
        // the flags and then refresh the adapter for the colors to change.
        helper.setTextColor(R.id.tvTitle,item.isSelected()?resources.getColor(R.color.vaudio_color_main_blue):resources.getColor(R.color.vaudio_color_text_black));
    }
}
