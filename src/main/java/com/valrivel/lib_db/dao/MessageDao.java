/*
 * Room queries over the message table: pages for the message centre, and read-marking in bulk,
 * split between notices and all other types.
 */
package com.valrivel.lib_db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.valrivel.lib_db.entity.MessageEntity;

import java.util.List;

/**
 * The stored messages. Type "1" is the notices; the message centre lists every type, newest first.
 */
@Dao
public interface MessageDao {

    /** Stores messages; one the device already has keeps its read state. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    void insertAll(List<MessageEntity> messages);

    /**
     * send_at's fixed-width text sorts in time order, and id breaks ties. The offset counts rows,
     * e.g. 40 for the third page of 20.
     */
    @Query("SELECT * FROM message ORDER BY send_at DESC, id DESC LIMIT :limit OFFSET :offset")
    List<MessageEntity> queryPage(int limit, int offset);

    /** The message centre has shown its messages: they count as read. */
    @Query("UPDATE message SET read = 1 WHERE msg_type != '1'")
    void markMessagesRead();

    /** Every notice counts as read. */
    @Query("UPDATE message SET read = 1 WHERE msg_type = '1'")
    void markAllRead();
}
