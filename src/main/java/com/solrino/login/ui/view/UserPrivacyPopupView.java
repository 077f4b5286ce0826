/*
 * Shows the privacy-terms update dialog on top of ConfirmPopupView. It turns the description's
 * HTML into styled text for the body and passes the confirm and cancel listeners straight through.
 */
package com.solrino.login.ui.view;

import android.content.Context;
import android.text.Html;

import com.valrivel.lib_widget.dialog.ConfirmPopupView;

/**
 * The privacy update dialog: the topic as title, the description (HTML with links) as text.
 */
public class UserPrivacyPopupView extends ConfirmPopupView {

    public UserPrivacyPopupView(Context context) {
        super(context);
    }

    public void setContent(String topic, String description) {
        setTitleContent(topic, Html.fromHtml(description));
    }

    public void setListeners(OnConfirmListener confirmListener, OnCancelListener cancelListener) {
        setListener(confirmListener, cancelListener);
    }
}
