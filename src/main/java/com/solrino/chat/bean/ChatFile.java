/*
 * ChatRepository reads its path from an upload answer and its url from an audio-URL answer.
 */
package com.solrino.chat.bean;

/**
 * A file on the chat server: its path (what a message carries) or the URL to fetch it from.
 */
public class ChatFile {
    private String path;
    private String url;

    public String getPath() {
        return path;
    }

    public String getUrl() {
        return url;
    }
}
