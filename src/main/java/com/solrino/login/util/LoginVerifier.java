/*
 * Runs a callback only when the last stored login record is still open at a given moment.
 */
package com.solrino.login.util;

import com.solrino.login.record.LoginRecord;
import com.solrino.login.record.LoginRecordManager;

/**
 * Checks that a login is still the current one at a moment: it began before then and has not
 * ended.
 */
public class LoginVerifier {

    public interface OnVerifiedListener {
        void onVerified();
    }

    public static LoginRecord getLoginInfo() {
        return LoginRecordManager.getLastRecord();
    }

    public static void verify(LoginRecord record, long time, OnVerifiedListener listener) {
        // Example: a record with login 1000 and logout 0 calls the listener for time 1500. Time
        // 900, or any set logout time, calls nothing, and no failure is reported.
        if (record != null && record.getLogoutTime() == 0 && record.getLoginTime() <= time) {
            listener.onVerified();
        }
    }
}
