/*
 * Static helpers that read the signed-in user's data by looking up the login module's UserService
 * through ARouter on every call. getCurrentUserInfo is the shared entry point. The string getters,
 * the user-type checks and isLoggedIn all go through it, fall back to an empty string or false
 * when nothing is cached, and log an error each time that happens. The detail getters ask the same
 * service directly, but they first require a cached user and return null otherwise. getPortalUrl
 * instead asks the area module's AreaService for its domain.
 */
package com.valrivel.lib_base.util;

import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.ParentDetailInfo;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.TeacherDetailInfo;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_log.Logger;

import java.util.List;

/**
 * 提供用户信息
 */
public class UserInfoUtils {

    /**
     * 获取accessToken
     */
    public static String getAccessToken() {
        // Falls back to an empty string rather than null when no user is cached; a cached user's
        // value is passed through as it is.
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            return currentUserInfo.getAccessToken();
        }
        return "";
    }

    /**
     * 获取userName
     */
    public static String getUserName() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            return currentUserInfo.getUserName();
        }
        return "";
    }

    /**
     * 获取真实姓名
     */
    public static String getRealName() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            return currentUserInfo.getRealName();
        }
        return "";
    }

    /**
     * 获取手机号原始数据
     */
    public static String getPhone() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            return currentUserInfo.getPhone();
        }
        return "";
    }

    /**
     * 获取处理后的手机号
     */
    public static String getMaskedPhone() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            // Masking is applied only to a cached user's phone; without one the empty string is
            // returned directly.
            return PhoneMasker.mask(currentUserInfo.getPhone());
        }
        return "";
    }

    /**
     * 是否是家长
     */
    public static boolean isParentUser() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            // User types are compared as string codes; "0" is a parent (as the main screen and the
            // login module read the codes). With no cached user the answer is false, not an error.
            return currentUserInfo.getUserType().equals("0");
        }
        return false;
    }

    /**
     * 是否是老师或者是学生
     */
    public static boolean isStudentOrTeacher() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo == null) {
            return false;
        }
        // Codes "2" and "3" both count; any other code, or no cached user, gives false.
        return currentUserInfo.getUserType().equals("2") || currentUserInfo.getUserType().equals("3");
    }

    /**
     * Returns true when the cached user type code is "0", the same code isParentUser checks, and
     * false when no user is cached.
     */
    public static boolean isAdminUser() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            return currentUserInfo.getUserType().equals("0");
        }
        return false;
    }

    /**
     * Whether a user is signed in on this device.
     */
    public static boolean isLoggedIn() {
        // Because it goes through getCurrentUserInfo, a signed-out check also writes the
        // missing-user error to the log.
        return getCurrentUserInfo() != null;
    }

    /**
     * 获取登录之后返回的用户信息
     */
    public static CacheUserInfo getCurrentUserInfo() {
        // The service is resolved by route path on each call rather than held in a field, and a
        // null result from navigation() is treated like a missing user.
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        // Null is returned, and an error logged, both when the service is absent and when it holds
        // no cached user.
        if (userService != null && userService.getCacheUserInfo() != null) {
            return userService.getCacheUserInfo();
        } else {
            Logger.e("缺少用户信息");
        }
        return null;
    }

    /**
     * 获取老师所教的班级信息
     */
    public static List<TeacherDetailInfo.Data.ClassInfo> getTeacherClassList() {
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        if (userService != null && userService.getCacheUserInfo() != null) {
            TeacherDetailInfo teacherDetailInfo = userService.getTeacherDetail();
            // Returns null both when no user is cached and when no teacher detail is held, so
            // callers must check for null.
            if (teacherDetailInfo == null) {
                return null;
            }
            return teacherDetailInfo.getData().getClassList();
        } else {
            Logger.e("缺少用户信息");
        }
        return null;
    }

    /**
     * 获取学生详情
     */
    public static StudentDetailInfo getStudentDetail() {
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        // Requires a cached user before asking for the student detail, which may itself be null.
        if (userService != null && userService.getCacheUserInfo() != null) {
            return userService.getStudentDetail();
        } else {
            Logger.e("缺少用户信息");
        }
        return null;
    }

    /**
     * 获取家长详情
     */
    public static ParentDetailInfo getParentDetail() {
        UserService userService = (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
        // Same guard as the student detail: no cached user means null plus a logged error.
        if (userService != null && userService.getCacheUserInfo() != null) {
            return userService.getParentDetail();
        } else {
            Logger.e("缺少用户信息");
        }
        return null;
    }

    /**
     * 获取用户的areaid
     */
    public static String getAreaId() {
        CacheUserInfo currentUserInfo = getCurrentUserInfo();
        if (currentUserInfo != null) {
            return currentUserInfo.getAreaId();
        }
        return "";
    }

    public static String getPortalUrl() {
        // Returns null, not an empty string as the user getters do, when the area service has no
        // domain.
        AreaService service = (AreaService) ARouter.getInstance().build("/router_module_area/service_area").navigation();
        Domain domain = service.getDomain();
        if (domain != null) {
            return domain.getPortal_url();
        }
        return null;
    }

}
