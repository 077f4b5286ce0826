/*
 * Bottom popup listing playback speeds in a RecyclerView built in onCreate. A row click first
 * calls the supplied ClickListener with the position, then marks that row's speed as selected and
 * dismisses, whether or not the listener applied the speed; the close icon only dismisses.
 */
package com.valrivel.lib_audio.view.audio.playback;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.entity.AudioPlayBack;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

import java.util.List;

public class PlayBackPop extends BottomPopupView {
    List<AudioPlayBack> playBackList;
    ClickListener clickListener;
    AudioPlayBackAdapter audioPlayBackAdapter;

    public PlayBackPop(Context context, List<AudioPlayBack> playBackList, ClickListener clickListener) {
        super(context);
        this.playBackList = playBackList;
        this.clickListener = clickListener;
    }

    /**
     * Exact float comparison: entries equal to speed are selected and all others cleared, e.g.
     * 1.5f selects only the fourth default entry, and a speed matching no entry leaves nothing
     * selected. Must not be called before onCreate, since the adapter is created there.
     */
    public void setPlayingItem(float speed) {
        for (int i = 0; i < playBackList.size(); i++) {
            AudioPlayBack audioPlayBack = playBackList.get(i);
            if (audioPlayBack.getSpeed() == speed) {
                audioPlayBack.setSelected(true);
            } else {
                audioPlayBack.setSelected(false);
            }
        }
        audioPlayBackAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_custom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("播放速度");
        RecyclerView recyclerView = findViewById(R.id.rvPlayList);
        audioPlayBackAdapter = new AudioPlayBackAdapter(playBackList);
        recyclerView.setAdapter(audioPlayBackAdapter);
        audioPlayBackAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                clickListener.onItemClick(position);
                // Takes the speed from the tapped row itself, so the highlight moves to that row
                // before the popup closes.
                setPlayingItem(playBackList.get(position).getSpeed());
                dismiss();
            }
        });
        ImageView pvClose = findViewById(R.id.pvClose);
        pvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface ClickListener {
        void onItemClick(int position);
    }

}
