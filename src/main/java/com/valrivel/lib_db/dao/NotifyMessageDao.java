/*
 * Counts unread type-"1" rows, the notices that MessageDao.markAllRead clears.
 */
package com.valrivel.lib_db.dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The notices among the stored messages (type "1").
 */
@Dao
public interface NotifyMessageDao {
    @Query("SELECT COUNT(*) FROM message WHERE msg_type = '1' AND read = 0")
    int getUnreadCount();
}
