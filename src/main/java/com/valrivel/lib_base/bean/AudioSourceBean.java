/*
 * Holds the audio page's play list. autoCreateByUrl builds a one-track list for a plain URL, and
 * the list and its only track share the same id and title.
 */
package com.valrivel.lib_base.bean;

import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What the audio page (route "/Web/audio") plays, handed to it as JSON in its "dataString" extra:
 * {@code {title, id, lastPlayTime, source: [{id, title, url}]}}.
 */
public class AudioSourceBean {
    private String title;
    private String id;
    /** Where to start, in the player's time unit; "0" is the beginning. */
    private String lastPlayTime;
    private List<Source> source;

    /**
     * A one-track list for a bare audio URL: the title is the URL's file name, the id is made from
     * the URL (the same URL gives the same id), and playing starts at the beginning.
     */
    public static AudioSourceBean autoCreateByUrl(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        if (TextUtils.isEmpty(name)) {
            name = url;
        }
        // The id is the URL's hashCode in hex; for example, "a" hashes to 97 and gives "61".
        // Different URLs can share an id.
        String id = Integer.toHexString(url.hashCode());
        Source track = new Source();
        track.id = id;
        track.title = name;
        track.url = url;
        AudioSourceBean bean = new AudioSourceBean();
        bean.title = name;
        bean.id = id;
        bean.lastPlayTime = "0";
        bean.source = new ArrayList<>();
        bean.source.add(track);
        return bean;
    }

    /** One track of the list. */
    public static class Source {
        private String id;
        private String title;
        private String url;
    }
}
