/*
 * Counts unread type-"15" rows in the message table; Room stores the read boolean as 0 or 1.
 */
package com.valrivel.lib_db.dao;

import androidx.room.Dao;
import androidx.room.Query;

/**
 * The single-chat messages among the stored messages (type "15").
 */
@Dao
public interface ChatMessageDao {
    @Query("SELECT COUNT(*) FROM message WHERE msg_type = '15' AND read = 0")
    int getUnreadCount();
}
