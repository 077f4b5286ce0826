/*
 * Keeps a single login record as JSON under 'sp_login_record'. Each save replaces the last, so
 * only the latest login or logout is kept.
 */
package com.solrino.login.record;

import android.text.TextUtils;

import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.utils.JsonUtils;

/**
 * The device's last login record, kept in the preferences.
 */
public class LoginRecordManager {
    private static final String KEY = "sp_login_record";

    /**
     * Saves a record at the given time: with an account, a new login of that account begins at
     * time; without one, time is the logout time of the given record.
     */
    public static void saveRecord(LoginRecord record, long time, String account) {
        // The account takes precedence: with account 'a' and time 5000, a fresh record (login
        // 5000, logout 0) replaces any record passed in.
        if (!TextUtils.isEmpty(account)) {
            record = new LoginRecord(account, time);
        } else if (record != null) {
            record.setLogoutTime(time);
        }
        // With no account and no record, nothing is written and the stored record stays.
        if (record != null) {
            SpUtils.putString(KEY, JsonUtils.toJson(record));
        }
    }

    public static LoginRecord getLastRecord() {
        String json = SpUtils.getString(KEY, "");
        return TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, LoginRecord.class);
    }

    public static void clearRecord() {
        SpUtils.putString(KEY, "");
    }
}
