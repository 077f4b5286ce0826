// Stand-in for the Umeng share SDK, written from the calls the app makes; not the vendor's code.
package com.umeng.socialize.media;

/** A shared piece of music, by its URL, with the page it links to. */
public class UMusic extends BaseMediaObject {

    private String targetUrl;

    public UMusic(String url) {
        super(url);
    }

    public void setmTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
