/*
 * Holds one token response from the portal plus the session fields the app adds before storing it
 * as JSON. The server fills in the tokens, lifetimes and user info. LoginRepository sets userName
 * and loginTime and calls startExpiry, which turns the relative lifetimes into absolute moments.
 * isAccessTokenExpired and isRefreshTokenExpired then compare those moments against the clock.
 */
package com.solrino.login.bean;

/**
 * The tokens and user a login (or a refresh, re-auth or role switch) gives. The expiry times are
 * absolute (ms) and set by the app when it stores the result.
 */
public class LoginResultBean {
    private String access_token;
    private String refresh_token;
    private String token_type;
    /** Lifetime of the access token in seconds, as the server gives it. */
    private long expires_in;
    /** Lifetime of the refresh token in seconds, as the server gives it. */
    private long refresh_expires_in;
    /**
     * Absolute moment in ms. It stays 0 until startExpiry runs, and a 0 here makes the matching
     * expiry check report expired.
     */
    private long accessTokenExpireAt;
    private long refreshTokenExpireAt;
    private String userName;
    /**
     * Formatted text of the login moment; LoginRepository.saveToken carries it over across token
     * refreshes.
     */
    private String loginTime;
    private String bizUserName;
    private String bizRealName;
    private String bizUserType;
    private UserinfoBean userinfo;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken_type() {
        return token_type;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getBizUserName() {
        return bizUserName;
    }

    public String getBizRealName() {
        return bizRealName;
    }

    public String getBizUserType() {
        return bizUserType;
    }

    public UserinfoBean getUserinfo() {
        return userinfo;
    }

    /** Fixes the expiry times from the lifetimes, counted from the given moment. */
    public void startExpiry(long now) {
        // Lifetimes are in seconds and the clock is in ms. With now = 1,000,000 and expires_in =
        // 7200, the access token expires at 8,200,000.
        accessTokenExpireAt = now + expires_in * 1000;
        refreshTokenExpireAt = now + refresh_expires_in * 1000;
    }

    public boolean isAccessTokenExpired() {
        // The test is >= rather than >, so the token counts as expired from its expiry moment
        // itself onward.
        return System.currentTimeMillis() >= accessTokenExpireAt;
    }

    public boolean isRefreshTokenExpired() {
        return System.currentTimeMillis() >= refreshTokenExpireAt;
    }

    /** The account the tokens belong to. */
    public static class UserinfoBean {
        private String usertype;
        private String orgId;
        private String realname;
        private String areaId;

        public String getUsertype() {
            return usertype;
        }

        public String getOrgId() {
            return orgId;
        }

        public String getRealname() {
            return realname;
        }

        public String getAreaId() {
            return areaId;
        }
    }
}
