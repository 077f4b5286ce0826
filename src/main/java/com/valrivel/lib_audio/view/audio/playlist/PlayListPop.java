/*
 * Shows a play list in a bottom popup with a title, a list and a close icon. The list is built in
 * onCreate from the list handed to the constructor. Tapping a row reports its position to the
 * caller's listener, marks the tapped entry as the selected one by its index string, and closes
 * the popup. setPlayingItem needs onCreate to have run, because it refreshes the adapter created
 * there.
 */
package com.valrivel.lib_audio.view.audio.playlist;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lxj.xpopup.core.BottomPopupView;
import com.valrivel.lib_audio.R;
import com.valrivel.lib_audio.entity.AudioPlayItem;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

import java.util.List;

public class PlayListPop extends BottomPopupView {

    /**
     * Holds the caller's list reference, so selection flags written by setPlayingItem are visible
     * through the caller's references too.
     */
    List<AudioPlayItem> playList;

    AudioListAdapter audioListAdapter;

    ClickListener clickListener;

    public PlayListPop(Context context, List<AudioPlayItem> playList, ClickListener clickListener) {
        super(context);
        this.playList = playList;
        this.clickListener = clickListener;
    }

    /**
     * 自定义弹窗视图部分的实现
     */
    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_custom_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        TextView tvTitle = findViewById(R.id.tvTitle);
        tvTitle.setText("播放列表");
        RecyclerView rvPlayList = findViewById(R.id.rvPlayList);
        audioListAdapter = new AudioListAdapter(playList);
        rvPlayList.setAdapter(audioListAdapter);
        audioListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listener runs before the selection update, so it still sees the old flags.
                clickListener.onItemClick(position);
                setPlayingItem(playList.get(position).getIndex());
                dismiss();
            }
        });

        ImageView close = findViewById(R.id.pvClose);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Selects every entry whose getIndex equals the argument and clears all others. A null
     * argument clears every entry, and an entry with a null index throws.
     */
    public void setPlayingItem(String index) {
        for (int i=0;i<playList.size();i++) {
            AudioPlayItem playItem = playList.get(i);
            if (playItem.getIndex().equals(index)) {
                playItem.setSelected(true);
            } else {
                playItem.setSelected(false);
            }
        }
        // The adapter is only created in onCreate, so calling this earlier hits a null adapter.
        audioListAdapter.notifyDataSetChanged();
    }

    public interface ClickListener {
        void onItemClick(int position);
    }

}
