/*
 * Holds one account's login span on this device as millisecond moments; LoginRecordManager stores
 * it as JSON.
 */
package com.solrino.login.record;

/**
 * One login of an account on this device: when it began and, once it ended, when.
 */
public class LoginRecord {
    private String account;
    private long loginTime;
    /**
     * Stays 0 while the login lasts; LoginVerifier treats 0 as not yet ended.
     */
    private long logoutTime;

    public LoginRecord(String account, long loginTime) {
        this.account = account;
        this.loginTime = loginTime;
    }

    public String getAccount() {
        return account;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public long getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(long logoutTime) {
        this.logoutTime = logoutTime;
    }
}
