/*
 * A Room row and a server message in one: the field names are both the JSON keys and the column
 * names the DAOs query, such as msg_type and send_at.
 */
package com.valrivel.lib_db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A message of the user's message centre, as the server sends it (the fields are its JSON keys),
 * plus whether it has been read on this device.
 */
@Entity(tableName = "message")
public class MessageEntity {
    /**
     * The server's id is the primary key, so MessageDao.insertAll skips a message that is already
     * stored; the empty default keeps the key non-null before setId is called.
     */
    @PrimaryKey
    @NonNull
    private String id = "";
    /**
     * In the DAO queries, "1" marks a notice and "15" a single-chat message; the value is compared
     * as text.
     */
    private String msg_type;
    private String title;
    private String content;
    private String url;
    private String extra_data;
    /** Sending time, "yyyy-MM-dd HH:mm:ss". */
    private String send_at;
    /**
     * Starts false on a new object; Room stores it as 0 or 1, which the DAO counts and updates
     * test.
     */
    private boolean read;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getMsg_type() {
        return msg_type;
    }

    public void setMsg_type(String msg_type) {
        this.msg_type = msg_type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra_data() {
        return extra_data;
    }

    public void setExtra_data(String extra_data) {
        this.extra_data = extra_data;
    }

    public String getSend_at() {
        return send_at;
    }

    public void setSend_at(String send_at) {
        this.send_at = send_at;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }
}
