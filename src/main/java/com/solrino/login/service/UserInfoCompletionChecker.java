/*
 * Reports whether the cached profile lacks the field the current app needs. The login is read
 * through a new LoginServiceImpl, and the check runs only when detail JSON is stored.
 */
package com.solrino.login.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.service.UserInfoCheckService;
import com.valrivel.lib_base.storage.SpUtils;

@Route(path = "/router_module_login/service_user_info_check")
public class UserInfoCompletionChecker implements UserInfoCheckService {
    @Override
    public void init(Context context) {

    }

    /**
     * 已缓存用户详情，但教师端缺少学校、其他端缺少班级信息时返回 true
     */
    @Override
    public boolean isInfoIncomplete() {
        CacheUserInfo info = new LoginServiceImpl().getCacheUserInfo();
        // Without stored detail the result is false. With detail stored but no cached login, it is
        // also false; with detail stored, only a present login that lacks the school (teacher app)
        // or class (other apps) gives true.
        boolean hasDetail = !TextUtils.isEmpty(SpUtils.getString("user_detail_info", ""));
        if(hasDetail) {
            if(AppConfig.getInstance().getConfig().isTeacherApp()) {
                return info != null && TextUtils.isEmpty(info.getSchoolName());
            } else {
                return info != null && TextUtils.isEmpty(info.getClassInfo());
            }
        }
        return false;
    }
}
