/*
 * Binds each playback speed to a row showing it as a multiplier with an x suffix, colored blue
 * when selected and black otherwise.
 */
package com.valrivel.lib_audio.view.audio.playback;

import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.entity.AudioPlayBack;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;

import java.text.DecimalFormat;
import java.util.List;

/**
 * @desc 播放速率adapter
 */
public class AudioPlayBackAdapter extends BaseQuickAdapter<AudioPlayBack, BaseViewHolder> {
    public AudioPlayBackAdapter(List<AudioPlayBack> data) {
        super(R.layout.layout_audio_play_back_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AudioPlayBack item) {
        // The pattern omits trailing zeros, so 1f shows as 1x, 1.5f as 1.5x and 1.25f as 1.25x.
        DecimalFormat df = new DecimalFormat("###.##");
        String speedStr = df.format(item.getSpeed());
        helper.setText(R.id.tvTitle, speedStr + "x");
        helper.setTextColor(R.id.tvTitle, item.isSelected() ? mContext.getResources().getColor(R.color.vaudio_color_main_blue) : mContext.getResources().getColor(R.color.vaudio_color_text_black));
    }
}
