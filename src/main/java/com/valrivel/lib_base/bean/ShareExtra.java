/*
 * A mutable, Serializable share request, so it can be passed between screens in an Intent or
 * Bundle. All fields are set through setters, and nothing here checks or converts them. platform
 * is one string of codes rather than a list, so reading which codes it holds is left to the code
 * that uses it.
 */
package com.valrivel.lib_base.bean;

import java.io.Serializable;

/**
 * What a page asks to share (the JSON of webShare / a share action's extra): the platform codes
 * to offer ("1" WeChat, "2" Moments, "3" QQ, "5" class circle, "6" DingTalk), title, description,
 * icon and page URLs, the panel style, the resource id, file name and content type, and the
 * class-circle share source (-1 when the page gave none).
 */
public class ShareExtra implements Serializable {
    /**
     * For example, a page that offers WeChat and the class circle gives the codes "1" and "5" in
     * this one string; this class sets no separator.
     */
    private String platform;
    private String sharetitle;
    private String iconUrl;
    private String pageUrl;
    private String desc;
    private String style;
    private String resId;
    private String filename;
    /**
     * The content type of the shared item, kept apart from filename; neither is derived from the
     * other here.
     */
    private String type;
    /**
     * A primitive int, so the -1 for "none given" has to be set explicitly: an object that was
     * never set reads 0.
     */
    private int shareSource;

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getSharetitle() {
        return sharetitle;
    }

    public void setSharetitle(String sharetitle) {
        this.sharetitle = sharetitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getResId() {
        return resId;
    }

    public void setResId(String resId) {
        this.resId = resId;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShareSource() {
        return shareSource;
    }

    public void setShareSource(int shareSource) {
        this.shareSource = shareSource;
    }
}
