/*
 * Shows Recomment items in a list with two row layouts, chosen by item type. Each row gets its
 * title and source line, and picture rows also get their image.
 */
package com.solrino.module_main.adapter;

import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.solrino.module_main.R;
import com.solrino.module_main.bean.Recomment;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

import java.util.List;

/**
 * The demo feed's list: a text row ({@link Recomment#TYPE_TEXT}) or a row with the picture beside
 * the title ({@link Recomment#TYPE_IMAGE}), each with its source and comment count. The list
 * passed in is the one shown (not copied).
 */
public class MultiItemListAdapter extends BaseQuickAdapter<Recomment, BaseViewHolder> {

    public MultiItemListAdapter(List<Recomment> data) {
        super(data);
        addItemType(Recomment.TYPE_TEXT, R.layout.main_item_recommend_text);
        addItemType(Recomment.TYPE_IMAGE, R.layout.main_item_recommend_image);
    }

    @Override
    protected int getItemType(Recomment item) {
        return item.getItemType();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, Recomment item) {
        helper.setText(R.id.recommendTitle, item.getTitle());
        // Example: source Daily and 12 comments give "Daily  12评论", with two spaces between.
        helper.setText(R.id.recommendSource, item.getSource() + "  " + item.getCommentCount() + "评论");
        if (item.getItemType() == Recomment.TYPE_IMAGE) {
            // Only picture rows load an image. Glide.with(image) ties the load to the view's
            // lifecycle, and into(image) replaces any earlier load on a reused view.
            ImageView image = helper.getView(R.id.recommendImage);
            Glide.with(image).load(item.getImage()).into(image);
        }
    }
}
