/*
 * Binds a list of ChatMsgItem to two row layouts, chosen per item by comparing the sender id with
 * the signed-in user name. convert then fills only the views that the chosen layout contains.
 * Image rows load through Glide, from a local file or from the image base URL plus the path. The
 * long-press dialog calls back into ChatActivity, so the adapter's context must be that activity.
 */
package com.solrino.chat.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.solrino.chat.R;
import com.solrino.chat.bean.ChatMsgItem;
import com.solrino.chat.ui.ChatActivity;
import com.valrivel.lib_base.constant.ImageUrlProvideConstant;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

import java.io.File;
import java.util.List;

/**
 * The conversation's rows: the user's own messages on the right (with the failed mark that
 * resends), the contact's on the left. The content (tvText) shows the text, the image (types 20,
 * 21) or the voice message's play icon and length (30, 31); a click on it goes to the item child
 * listener, a long press offers to forward the message. The list passed in is the one shown.
 */
public class ChatDetailAdapter extends BaseQuickAdapter<ChatMsgItem, BaseViewHolder> {
    /**
     * These values must match the addItemType registrations in the constructor.
     */
    private static final int TYPE_RECEIVED = 0;
    private static final int TYPE_SENT = 1;

    public ChatDetailAdapter(List<ChatMsgItem> data) {
        super(data);
        addItemType(TYPE_RECEIVED, R.layout.chat_item_msg_left);
        addItemType(TYPE_SENT, R.layout.chat_item_msg_right);
        // Clicks on both the content and the failed mark go to the child click listener; the
        // adapter handles neither.
        addChildClickViewIds(R.id.tvText, R.id.igvSendState);
    }

    @Override
    protected int getItemType(ChatMsgItem item) {
        // When no user name is available, every message is shown as received.
        return UserInfoUtils.getUserName() != null && UserInfoUtils.getUserName().equals(item.getSender_id())
                ? TYPE_SENT : TYPE_RECEIVED;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ChatMsgItem item) {
        int type = item.getMsgType();
        boolean image = type == 20 || type == 21;
        boolean voice = type == 30 || type == 31;
        // tvName may be missing from a layout, so it is set only when found.
        if (helper.getView(R.id.tvName) != null) {
            helper.setText(R.id.tvName, item.getSender_realName());
        }
        // Shown only for STATE_FAILED messages, in layouts that contain the mark.
        View failed = helper.getView(R.id.igvSendState);
        if (failed != null) {
            failed.setVisibility(item.getSendState() == ChatMsgItem.STATE_FAILED ? View.VISIBLE : View.GONE);
        }
        // igvPlayIcon, tvContent and ivPic are read without null checks, so both row layouts must
        // contain them.
        helper.getView(R.id.igvPlayIcon).setVisibility(voice ? View.VISIBLE : View.GONE);
        // The text view is hidden for images and stays visible for voice rows, where it shows the
        // length.
        helper.getView(R.id.tvContent).setVisibility(image ? View.GONE : View.VISIBLE);
        ImageView pic = helper.getView(R.id.ivPic);
        pic.setVisibility(image ? View.VISIBLE : View.GONE);
        if (image) {
            // A picPathType of 0 means a local file path. Any other value means a server path
            // appended to the image base URL.
            Object source = item.getPicPathType() == 0 ? new File(item.getPicPath())
                    : ImageUrlProvideConstant.getBaseImageUrl() + item.getPicPath();
            Glide.with(pic).load(source).into(pic);
        } else if (voice) {
            // The duration is converted to int to fill the string's integer argument.
            helper.setText(R.id.tvContent, mContext.getString(R.string.chat_voice_length, (int) item.getAudioDuration()));
        } else {
            helper.setText(R.id.tvContent, item.getText());
        }
        // The listener is set again on every bind, so a recycled row always forwards its current
        // item.
        helper.getView(R.id.tvText).setOnLongClickListener(v -> {
            new AlertDialog.Builder(mContext)
                    .setItems(new CharSequence[]{mContext.getString(R.string.chat_forward)},
                            (dialog, which) -> ((ChatActivity) mContext).forwardMessage(item))
                    .show();
            // Returning true consumes the long press, so no click follows it.
            return true;
        });
    }
}
