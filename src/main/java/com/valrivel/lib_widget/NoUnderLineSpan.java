/*
 * A ClickableSpan that draws its text in a fixed colour without underline. Clicks are forwarded to
 * a listener with the url and title the span was built with.
 */
package com.valrivel.lib_widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A coloured link without underline that reports its url and title when clicked.
 */
public class NoUnderLineSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(String url, String title);
    }

    private final String url;
    private final String title;
    private final int color;
    private final OnLinkClickListener listener;

    public NoUnderLineSpan(String url, String title, int color, OnLinkClickListener listener) {
        this.url = url;
        this.title = title;
        this.color = color;
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        // With a null listener the span is a styled link that does nothing when tapped.
        if (listener != null) {
            listener.onLinkClick(url, title);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        // super is not called, so the default link colour and underline are not applied; only the
        // given colour is.
        ds.setUnderlineText(false);
    }
}
