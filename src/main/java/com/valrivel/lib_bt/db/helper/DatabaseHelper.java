/*
 * A process-wide SQLiteOpenHelper. init stores one instance and getDatabase hands out its writable
 * database; the first such call creates the file and runs onCreate.
 */
package com.valrivel.lib_bt.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of the temperature readings taken over Bluetooth. Each reading carries its upload
 * status: -1 not uploaded (or failed), 0 uploading, 1 uploaded.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "bt_data.db";
    private static final int DB_VERSION = 1;

    public static final String TABLE_TEM = "tem_data";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_TEM = "tem";
    public static final String COLUMN_TIME = "measure_time";
    public static final String COLUMN_USER_TYPE = "user_type";
    public static final String COLUMN_STATUS = "status";

    /**
     * init and getDatabase both lock the class, so they see the same instance.
     */
    private static DatabaseHelper instance;
    /**
     * Always the application context, so an activity passed to init is not kept alive by the
     * helper.
     */
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** Opens the helper for the application; a later call with the same application keeps it. */
    public static synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // A different application context replaces the helper; the same one keeps the open helper.
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (instance == null) {
            // A call before init fails with an exception instead of returning null.
            throw new IllegalStateException("DatabaseHelper.init was not called");
        }
        // getWritableDatabase opens the database on the first call and returns the same open
        // database afterwards.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids from being reused after deletes. The status defaults to -1, so a
        // row inserted without one counts as not uploaded.
        db.execSQL("CREATE TABLE " + TABLE_TEM + " ("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_USER_ID + " TEXT, "
                + COLUMN_TEM + " REAL, "
                + COLUMN_TIME + " INTEGER, "
                + COLUMN_USER_TYPE + " TEXT, "
                + COLUMN_STATUS + " INTEGER NOT NULL DEFAULT -1)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
