/*
 * One row per keyword, since the keyword is the primary key; SearchHistoryDao orders the rows by
 * time, newest first.
 */
package com.valrivel.lib_db.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A keyword searched for on this device and when it was last searched.
 */
@Entity(tableName = "search_history")
public class SearchHistoryEntity {
    @PrimaryKey
    @NonNull
    private String keyword = "";
    private long time;

    @NonNull
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(@NonNull String keyword) {
        this.keyword = keyword;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
