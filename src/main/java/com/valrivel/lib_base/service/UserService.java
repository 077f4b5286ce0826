package com.valrivel.lib_base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.ParentDetailInfo;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.TeacherDetailInfo;

/**
 * Provider for the user across the teacher, parent and student roles; each role has its own detail
 * fetch and detail getter.
 */
public interface UserService extends IProvider {

    boolean refreshSignStatus();
    /**
     * 刷新 uber 信息
     */
    void refreshUberInfo();

    void openDailySign();
    /**
     * 上报打卡结果
     */
    void reportDkResult();
    /**
     * 获取老师详情
     */
    void fetchTeacherDetail();
    /**
     * 获取家长详情
     */
    void fetchParentDetail();

    void revokePrivacyAndExit(Context context);

    /**
     * This logout takes a Context and is separate from the onLogout callback below.
     */
    void logout(Context context);

    void fetchUserDetail();
    /**
     * 重新认证
     */
    void reAuth();

    /**
     * 登出成功处理
     */
    void onLogout();

    /**
     * 刷新素质积分
     */
    void refreshQualityCredits();


    void fetchChildrenRoles();

    void fetchStudentDetail();
    /**
     * 切换到孩子的角色
     */
    void switchRole(String userName, String child, String accessToken);

    /**
     * 刷新令牌
     */
    void refreshToken();

    /**
     * 获取缓存的登录信息
     */
    String getLoginJson();

    /**
     * 获取缓存的用户信息
     */
    CacheUserInfo getCacheUserInfo();

    TeacherDetailInfo getTeacherDetail();
    StudentDetailInfo getStudentDetail();
    ParentDetailInfo getParentDetail();
}
