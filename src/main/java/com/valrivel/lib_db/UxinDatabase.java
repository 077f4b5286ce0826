/*
 * Room generates the implementation. Its two tables back four DAOs: ChatMessageDao,
 * NotifyMessageDao and MessageDao all read the message table and split it by msg_type.
 * exportSchema = false means Room writes no schema file at build time.
 */
package com.valrivel.lib_db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.valrivel.lib_db.dao.ChatMessageDao;
import com.valrivel.lib_db.dao.MessageDao;
import com.valrivel.lib_db.dao.NotifyMessageDao;
import com.valrivel.lib_db.dao.SearchHistoryDao;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_db.entity.SearchHistoryEntity;

/**
 * The app's local database: the user's messages and search history.
 */
@Database(entities = {MessageEntity.class, SearchHistoryEntity.class}, version = 1, exportSchema = false)
public abstract class UxinDatabase extends RoomDatabase {
    public abstract MessageDao messageDao();

    public abstract NotifyMessageDao notifyMessageDao();

    public abstract ChatMessageDao chatMessageDao();

    public abstract SearchHistoryDao searchHistoryDao();
}
