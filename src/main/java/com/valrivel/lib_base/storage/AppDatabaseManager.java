/*
 * Holds one Room database in static fields, built lazily against the current application, and
 * hands out its DAOs. clear empties every table on a background thread. reset closes the database
 * so the next call builds it again.
 */
package com.valrivel.lib_base.storage;

import android.content.Context;

import androidx.room.Room;

import com.valrivel.lib_base.base.BaseApplication;
import com.valrivel.lib_db.UxinDatabase;
import com.valrivel.lib_db.dao.ChatMessageDao;
import com.valrivel.lib_db.dao.MessageDao;
import com.valrivel.lib_db.dao.NotifyMessageDao;
import com.valrivel.lib_db.dao.SearchHistoryDao;

/**
 * The app's local database of the signed-in user's data, opened once per application.
 */
public class AppDatabaseManager {
    static final String NAME = "uxin.db";
    private static final AppDatabaseManager INSTANCE = new AppDatabaseManager();
    private static UxinDatabase database;
    private static Context owner;

    public static AppDatabaseManager getInstance() {
        return INSTANCE;
    }

    public static synchronized UxinDatabase getDatabase() {
        Context app = BaseApplication.getInstance();
        // Also rebuilds when BaseApplication returns a different instance than the one the
        // database was built with. The method is synchronized so two threads never build two
        // databases.
        if (database == null || owner != app) {
            database = Room.databaseBuilder(app, UxinDatabase.class, NAME).build();
            owner = app;
        }
        return database;
    }

    public MessageDao getMessageDao() {
        return getDatabase().messageDao();
    }

    public NotifyMessageDao getNotifyMessageDao() {
        return getDatabase().notifyMessageDao();
    }

    public ChatMessageDao getChatMessageDao() {
        return getDatabase().chatMessageDao();
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return getDatabase().searchHistoryDao();
    }

    /** Drops the user's data (off the main thread, as the database requires). */
    public static void clear() {
        UxinDatabase db = getDatabase();
        // Room refuses clearAllTables on the main thread, so it runs on a new thread; clear
        // returns before the tables are empty.
        new Thread(db::clearAllTables).start();
    }

    /** Closes the database; the next use opens it again. */
    public static synchronized void reset() {
        if (database != null) {
            database.close();
            // Setting the field to null is what makes the next getDatabase build a new instance.
            database = null;
        }
    }
}
