/*
 * Room queries on search_history; the keyword is the primary key, so queryByKeyword gives at most
 * one row.
 */
package com.valrivel.lib_db.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.valrivel.lib_db.entity.SearchHistoryEntity;

import java.util.List;

/**
 * The search keywords, most recent first.
 */
@Dao
public interface SearchHistoryDao {
    /**
     * Uses Room's default ABORT strategy, so inserting an existing keyword throws; callers check
     * queryByKeyword first and update instead.
     */
    @Insert
    void insert(SearchHistoryEntity entity);

    @Update
    void update(SearchHistoryEntity entity);

    @Query("SELECT * FROM search_history WHERE keyword = :keyword")
    List<SearchHistoryEntity> queryByKeyword(String keyword);

    @Query("SELECT * FROM search_history ORDER BY time DESC")
    List<SearchHistoryEntity> queryAll();

    @Query("DELETE FROM search_history")
    void deleteAll();
}
