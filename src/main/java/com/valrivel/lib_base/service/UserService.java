package com.valrivel.lib_base.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.ParentDetailInfo;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.TeacherDetailInfo;

/**
 * Provider for the user across the teacher, parent and student roles; each role has its own switch
 * method and detail getter.
 */
public interface UserService extends IProvider {

    boolean isLogin();
    /**
     * 刷新用户信息
     */
    void refreshUserInfo();

    void showLoginDialog();
    /**
     * 切换老师用户
     */
    void switchToTeacher();
    /**
     * 切换家长用户
     */
    void switchToParent();
    /**
     * 切换学生用户
     */
    void switchToStudent();

    void openUserCenter(Context context);

    /**
     * This logout takes a Context and is separate from the onLogout callback below.
     */
    void logout(Context context);

    void resetUser();
    /**
     * 登录成功处理
     */
    void onLoginSuccess();

    /**
     * 登出成功处理
     */
    void onLogout();

    /**
     * 更新头像
     */
    void updateAvatar();


    void checkUserRole();

    void openSettings();
    /**
     * 保存用户信息
     */
    void saveUserInfo(String userId, String token, String userType);

    /**
     * 清除用户信息
     */
    void clearUserInfo();

    /**
     * 获取用户令牌
     */
    String getUserToken();

    /**
     * 获取缓存的用户信息
     */
    CacheUserInfo getCacheUserInfo();

    TeacherDetailInfo getTeacherDetail();
    StudentDetailInfo getStudentDetail();
    ParentDetailInfo getParentDetail();
}
