/*
 * Scans the content for each link's title and covers every match with a NoUnderLineSpan that
 * passes the link's url and title to the listener.
 */
package com.valrivel.lib_base.util;

import android.text.SpannableString;
import android.text.Spanned;

import com.valrivel.lib_widget.NoUnderLineSpan;

/**
 * Turns the titles of links inside a text into clickable spans.
 */
public class LinkSpanUtils {

    /** A link: the title as it stands in the text, and the page it opens. */
    public static class Link {
        final String title;
        final String url;

        public Link(String title, String url) {
            this.title = title;
            this.url = url;
        }
    }

    /**
     * Every occurrence of each link's title becomes a span in the given colour that reports the
     * link to the listener.
     */
    public static SpannableString build(String content, int color, NoUnderLineSpan.OnLinkClickListener listener, Link... links) {
        SpannableString span = new SpannableString(content);
        for (Link link : links) {
            // Each search resumes at the previous match's end, so matches never overlap: the title
            // "aa" in "aaa" gives one span, over 0..2.
            int start = content.indexOf(link.title);
            while (start >= 0) {
                int end = start + link.title.length();
                // Links are handled in the order given; where titles overlap, each link's span
                // stays on the text.
                span.setSpan(new NoUnderLineSpan(link.url, link.title, color, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = content.indexOf(link.title, end);
            }
        }
        return span;
    }
}
