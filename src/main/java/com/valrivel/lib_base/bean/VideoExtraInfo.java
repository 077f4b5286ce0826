/*
 * Carries what a video player screen needs besides the video itself. The caller sets it field by
 * field before putting it into the intent, and the player reads it back. Int fields left unset are
 * 0 and String fields are null.
 */
package com.valrivel.lib_base.bean;

import java.io.Serializable;

/**
 * Extra data handed to the video players as the "video_extra_info" intent extra: the access token,
 * the add-on (points on completion) settings and the user fields used for the UBI report.
 */
public class VideoExtraInfo implements Serializable {

    /**
     * Every field is a String or an int, so default Java serialization covers the whole object
     * when it crosses the intent. A field of a non-serializable type would make writing the extra
     * fail.
     */
    private String accessToken;
    private int addOn;
    private String relationId;
    private int relationSystem;
    private String username;
    private String utType;
    private String areaCode;
    private String otherInfo;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getAddOn() {
        return addOn;
    }

    public void setAddOn(int addOn) {
        this.addOn = addOn;
    }

    public void setRelationId(String relationId) {
        this.relationId = relationId;
    }

    public void setRelationSystem(int relationSystem) {
        this.relationSystem = relationSystem;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUtType() {
        return utType;
    }

    public void setUtType(String utType) {
        this.utType = utType;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public String getOtherInfo() {
        return otherInfo;
    }

    public void setOtherInfo(String otherInfo) {
        this.otherInfo = otherInfo;
    }
}
