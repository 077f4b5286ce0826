/*
 * Binds notice rows. The constructor fetches the NotifyViewModel held by the list's activity and
 * registers the row body for child clicks. convert wraps each notice in a NotifyItemViewModel,
 * copies its title, info and content, then rebuilds the attachment lines so each tap calls
 * openAttachment with its own attachment.
 */
package com.solrino.module_notify.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.solrino.module_notify.R;
import com.solrino.module_notify.bean.AttachmentBean;
import com.solrino.module_notify.bean.NotifyBean;
import com.solrino.module_notify.viewmodel.NotifyItemViewModel;
import com.solrino.module_notify.viewmodel.NotifyViewModel;
import com.valrivel.lib_widget.recyclerview.BaseViewHolder;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;

/**
 * The notice rows: title, sender and time, the text's first lines, and one line per attachment.
 * A tap on the notice (its title, info or text) goes to the item-child listener; a tap on an
 * attachment opens it through the screen's {@link NotifyViewModel}.
 */
public class NotifyAdapter extends BaseQuickAdapter<NotifyBean.DataBean, BaseViewHolder> {
    private final NotifyViewModel viewModel;

    /** {@code context} is the list's activity, which holds the NotifyViewModel. */
    public NotifyAdapter(Context context) {
        super(R.layout.notify_item_notify);
        // A context that is not a ViewModelStoreOwner fails this cast, so the adapter must be
        // built with the activity, not the application.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) context;
        // Asking the activity's store for this class returns the instance the activity already
        // holds, if any, rather than a new one.
        viewModel = new ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory.getInstance(
                (android.app.Application) context.getApplicationContext())).get(NotifyViewModel.class);
        addChildClickViewIds(R.id.notify_item_body);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NotifyBean.DataBean item) {
        NotifyItemViewModel row = new NotifyItemViewModel(item);
        helper.setText(R.id.notify_item_title, row.getTitle());
        helper.setText(R.id.notify_item_info, row.getInfo());
        helper.setText(R.id.notify_item_content, row.getContent());
        LinearLayout attachments = helper.getView(R.id.notify_item_attachments);
        // Row views are reused, so earlier attachment lines are removed before this notice's lines
        // are added.
        attachments.removeAllViews();
        for (AttachmentBean attachment : row.getAttachments()) {
            TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.notify_item_attachment, attachments, false);
            view.setText(NotifyItemViewModel.getAttachmentLabel(attachment));
            view.setOnClickListener(v -> viewModel.openAttachment(attachment));
            attachments.addView(view);
        }
    }
}
