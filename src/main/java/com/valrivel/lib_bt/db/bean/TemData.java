/*
 * An immutable reading built by TemDataDao from one table row; no value changes after
 * construction.
 */
package com.valrivel.lib_bt.db.bean;

/**
 * A stored temperature reading (a row of DatabaseHelper.TABLE_TEM).
 */
public class TemData {
    /**
     * The row's primary key, which TemDataDao.updateStatus uses to find the row again.
     */
    private final long id;
    private final String userId;
    private final float tem;
    private final long timeLong;
    private final String usertype;

    /**
     * The arguments come in the order TemDataDao reads the columns: id, user id, temperature,
     * time, user type.
     */
    public TemData(long id, String userId, float tem, long timeLong, String usertype) {
        this.id = id;
        this.userId = userId;
        this.tem = tem;
        this.timeLong = timeLong;
        this.usertype = usertype;
    }

    public long getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public float getTem() {
        return tem;
    }

    /** Measure time, ms since the epoch. */
    public long getTimeLong() {
        return timeLong;
    }

    public String getUsertype() {
        return usertype;
    }
}
