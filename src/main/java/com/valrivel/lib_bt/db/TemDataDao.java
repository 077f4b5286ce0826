/*
 * Static queries over DatabaseHelper's reading table. findByStatus and findAllByStatus share
 * query, which maps each row to a TemData; updateStatus moves one reading between upload states by
 * its id. DatabaseHelper.init must have run first, or every call throws IllegalStateException.
 */
package com.valrivel.lib_bt.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.valrivel.lib_bt.db.bean.TemData;
import com.valrivel.lib_bt.db.helper.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and marks the stored temperature readings by their upload status.
 */
public class TemDataDao {
    /** Readings one "upload" sends at most. */
    public static final int BATCH_SIZE = 50;
    /**
     * Ordering by time, then id, fixes the order even for readings taken at the same moment, so a
     * batch comes out the same each time.
     */
    private static final String ORDER = DatabaseHelper.COLUMN_TIME + " ASC, " + DatabaseHelper.COLUMN_ID + " ASC";

    /** The oldest BATCH_SIZE readings with the status. */
    public static List<TemData> findByStatus(int status) {
        // The LIMIT goes in as the text "50".
        return query(status, String.valueOf(BATCH_SIZE));
    }

    /** Every reading with the status, oldest first. */
    public static List<TemData> findAllByStatus(int status) {
        return query(status, null);
    }

    /**
     * Only the row whose id equals the reading's id changes; a reading no longer in the table
     * changes nothing.
     */
    public static void updateStatus(TemData data, int status) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_STATUS, status);
        DatabaseHelper.getDatabase().update(DatabaseHelper.TABLE_TEM, values,
                DatabaseHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(data.getId())});
    }

    private static List<TemData> query(int status, String limit) {
        List<TemData> list = new ArrayList<>();
        // Passing null for the columns selects them all; the status is bound as an argument, and a
        // null limit means no LIMIT.
        Cursor cursor = DatabaseHelper.getDatabase().query(DatabaseHelper.TABLE_TEM, null,
                DatabaseHelper.COLUMN_STATUS + " = ?", new String[]{String.valueOf(status)}, null, null, ORDER, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(new TemData(
                        cursor.getLong(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_USER_ID)),
                        cursor.getFloat(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_TEM)),
                        cursor.getLong(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_TIME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(DatabaseHelper.COLUMN_USER_TYPE))));
            }
        } finally {
            // Closing in finally frees the cursor even when a column is missing and
            // getColumnIndexOrThrow throws.
            cursor.close();
        }
        return list;
    }
}
