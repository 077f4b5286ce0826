/*
 * Adapts one notice for a list row. It reads through to the notice for the id, title and text, and
 * builds the display strings the row needs. A missing sender, time or attachment list is filled
 * in, so those never come back null.
 */
package com.solrino.module_notify.viewmodel;

import com.solrino.module_notify.bean.AttachmentBean;
import com.solrino.module_notify.bean.NotifyBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row of the notice list: what the row shows of its notice.
 */
public class NotifyItemViewModel {
    private final NotifyBean.DataBean notice;

    public NotifyItemViewModel(NotifyBean.DataBean notice) {
        this.notice = notice;
    }

    public String getNoticeId() {
        return notice.getId();
    }

    public String getTitle() {
        return notice.getTitle();
    }

    public String getContent() {
        return notice.getContent();
    }

    /** The sender and the time, e.g. "李老师  2024-05-01 08:30". */
    public String getInfo() {
        String sender = notice.getSender() == null ? "" : notice.getSender();
        String time = notice.getSendTime() == null ? "" : notice.getSendTime();
        // Trim drops the two spaces when either part is missing: with no sender only the time is
        // left, and with neither the result is an empty string.
        return (sender + "  " + time).trim();
    }

    /** Never null. */
    public List<AttachmentBean> getAttachments() {
        return notice.getAttachments() == null ? new ArrayList<>() : notice.getAttachments();
    }

    /** The attachment's name with its size, e.g. "日程.pdf (12.5 KB)". */
    public static String getAttachmentLabel(AttachmentBean attachment) {
        long size = attachment.getSize();
        String shown;
        // Worked cases: 1023 gives "1023 B"; 1536 gives 1536/1024 = 1.5, shown as "1.5 KB";
        // 3145728 gives "3.0 MB". Locale.ROOT keeps the decimal point a dot.
        if (size < 1024) {
            shown = size + " B";
        } else if (size < 1024 * 1024) {
            shown = String.format(Locale.ROOT, "%.1f KB", size / 1024f);
        } else {
            shown = String.format(Locale.ROOT, "%.1f MB", size / (1024f * 1024f));
        }
        return attachment.getName() + " (" + shown + ")";
    }
}
