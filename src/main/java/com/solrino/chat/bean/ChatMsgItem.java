/*
 * One message as it moves between the server, the chat list and the unsent store on the device,
 * which keeps it as JSON. As Serializable it can also be passed as a serialized object.
 */
package com.solrino.chat.bean;

import java.io.Serializable;

/**
 * A message of a one-to-one chat, as the chat server sends it (the fields are its JSON keys), plus
 * its sending state on this device. Types: 11 text, 21 image ({@link #picPath}), 31 voice
 * ({@link #audioPath}, {@link #audioDuration} in seconds). A path is a local file until the file is
 * uploaded, then the server's path.
 */
public class ChatMsgItem implements Serializable {
    /** Delivered to the server. */
    public static final int STATE_SENT = 0;
    /** On its way. */
    public static final int STATE_SENDING = 1;
    /** Not delivered; it can be sent again. */
    public static final int STATE_FAILED = 2;

    /**
     * The server's id once the message is sent. A message whose send failed gets "local-" plus a
     * random UUID instead, and deleteMessageById finds it in the unsent store by that id.
     */
    private String msgId;
    private int msgType;
    private String text;
    private String picPath;
    /** 0: picPath is a local file; 1: a path on the server. */
    private int picPathType;
    /**
     * Stays a local file path until upload replaces it with the server's path. There is no flag
     * like picPathType, so the view model tells the two apart by whether a local file exists at
     * that path.
     */
    private String audioPath;
    private long audioDuration;
    /**
     * Named like the server's JSON keys, underscores included; renaming a field changes the key it
     * is read from and written to.
     */
    private String sender_id;
    private String sender_realName;
    private String receiver_id;
    /** Milliseconds since the epoch. */
    private long sendTime;
    /**
     * Defaults to 0, which is STATE_SENT, so a message that never had its state set reads as sent.
     * Only the view model sets SENDING and FAILED.
     */
    private int sendState;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getPicPathType() {
        return picPathType;
    }

    public void setPicPathType(int picPathType) {
        this.picPathType = picPathType;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public long getAudioDuration() {
        return audioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        this.audioDuration = audioDuration;
    }

    public String getSender_id() {
        return sender_id;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public String getSender_realName() {
        return sender_realName;
    }

    public void setSender_realName(String sender_realName) {
        this.sender_realName = sender_realName;
    }

    public String getReceiver_id() {
        return receiver_id;
    }

    public void setReceiver_id(String receiver_id) {
        this.receiver_id = receiver_id;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }
}
