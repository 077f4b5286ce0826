/*
 * A flat holder for the signed-in user that other code fills through setters and reads through
 * getters; it does no work of its own. Auth fields and profile fields sit side by side, so one
 * object holds both the token and its expiry flags and the user's names, area, school and class.
 * The two expiry flags are separate booleans with no timestamp behind them.
 */
package com.valrivel.lib_base.bean;

/**
 * The logged-in user as cached on the device: the auth fields from the stored login result
 * (tokens, expiry flags, user type, names, area) merged with the school and class fields from the
 * stored user detail of the current role.
 */
public class CacheUserInfo {

    private String accessToken;
    private String refreshToken;
    /**
     * Primitive flags default to false, so an object whose flags were never set reads as not
     * expired.
     */
    private boolean expired;
    private boolean refreshTokenExpired;
    /**
     * The plain and the biz-prefixed name and type fields are stored separately, and none of them
     * is derived from another here.
     */
    private String userType;
    private String orgId;
    private String realName;
    private String userName;
    private String token_type;
    /**
     * Kept as text; nothing in this class parses or compares it.
     */
    private String clientLoginTime;
    private String bizUserName;
    private String bizRealName;
    private String bizUsertype;
    private String areaId;
    /**
     * Each detail type also carries a phone: StudentDetailInfo, ParentDetailInfo and
     * TeacherDetailInfo.Data.
     */
    private String phone;
    /**
     * schoolName, classId, gradeName, gradeCode and studyStageCode have the same names as in
     * StudentDetailInfo. classInfo has no student field of that name, and a teacher's detail has
     * allClassInfo and allStudyStageCode instead.
     */
    private String schoolName;
    /**
     * One string, not a list, even though a teacher's detail carries a class list.
     */
    private String classInfo;
    private String classId;
    private String gradeName;
    private String gradeCode;
    private String studyStageCode;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public boolean isRefreshTokenExpired() {
        return refreshTokenExpired;
    }

    public void setRefreshTokenExpired(boolean refreshTokenExpired) {
        this.refreshTokenExpired = refreshTokenExpired;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken_type(String token_type) {
        this.token_type = token_type;
    }

    public String getClientLoginTime() {
        return clientLoginTime;
    }

    public void setClientLoginTime(String clientLoginTime) {
        this.clientLoginTime = clientLoginTime;
    }

    public String getBizUserName() {
        return bizUserName;
    }

    public void setBizUserName(String bizUserName) {
        this.bizUserName = bizUserName;
    }

    public String getBizRealName() {
        return bizRealName;
    }

    public void setBizRealName(String bizRealName) {
        this.bizRealName = bizRealName;
    }

    public String getBizUsertype() {
        return bizUsertype;
    }

    public void setBizUsertype(String bizUsertype) {
        this.bizUsertype = bizUsertype;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public void setGradeCode(String gradeCode) {
        this.gradeCode = gradeCode;
    }

    public String getStudyStageCode() {
        return studyStageCode;
    }

    public void setStudyStageCode(String studyStageCode) {
        this.studyStageCode = studyStageCode;
    }
}
