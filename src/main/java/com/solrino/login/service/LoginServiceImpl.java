/*
 * Serves as the routed user service. It rebuilds a CacheUserInfo from the login JSON stored under
 * "user_info" and the per-role detail JSON stored under "user_detail_info", and it runs network
 * calls for token refresh, re-auth, detail fetches, role switching, points and sign status. Most
 * results are saved and then posted on a LiveBus key after a 100 ms delay; the auth calls post
 * "0|…" on success and "-1|…" on failure. The logout paths unbind push, clear stored login and
 * startup data through other routed services, and then close all activities. The refreshing flag
 * and refreshStartTime are shared between calls to refreshToken, so a second refresh is refused
 * while one is running, unless the first has passed its time limit.
 */
package com.solrino.login.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.login.bean.LoginResultBean;
import com.solrino.login.bean.QualityCreditsBean;
import com.solrino.login.bean.UberInfo;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.login.data.repository.PushAccountRepository;
import com.solrino.login.data.repository.PushRegRepository;
import com.solrino.login.privacy.PrivacyManager;
import com.solrino.login.record.LoginRecordManager;
import com.solrino.login.util.UserTypeUtils;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.base.ActivityStackManager;
import com.valrivel.lib_base.base.BaseApplication;
import com.valrivel.lib_base.bean.BaseUserResponse;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.ChooseRoleBean;
import com.valrivel.lib_base.bean.CoinResult;
import com.valrivel.lib_base.bean.Domain;
import com.valrivel.lib_base.bean.ParentDetailInfo;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.TeacherDetailInfo;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.feature.manager.FeatureManager;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.service.AreaService;
import com.valrivel.lib_base.service.RefreshService;
import com.valrivel.lib_base.service.StartupService;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.service.StartupDataService;
import com.valrivel.lib_base.service.VideoService;
import com.valrivel.lib_base.session.SessionManager;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.umeng.PushHelper;
import com.valrivel.utils.AppUtils;
import com.valrivel.utils.JsonUtils;
import com.valrivel.vpush.util.PushServiceUtils;

import java.io.IOException;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/router_module_login/service_login")
public class LoginServiceImpl implements UserService {

    /**
     * Wall-clock time in milliseconds when the current token refresh was started;
     * isRefreshTimedOut measures from it.
     */
    long refreshStartTime;
    /**
     * Set to true when a refresh is subscribed and cleared in both the success and the failure
     * callback. If neither callback runs, only the timeout lets a new refresh start.
     */
    boolean refreshing = false;

    @Override
    public void init(Context context) {

    }

    /**
     * 获取用户信息
     */
    @Override
    public CacheUserInfo getCacheUserInfo() {
        // A missing or empty login JSON returns null at once, without any parsing.
        String authJson = SpUtils.getString("user_info", "");
        if (TextUtils.isEmpty(authJson)) {
            return null;
        }
        try {
            CacheUserInfo cacheUserInfo = new CacheUserInfo();
            // Anything thrown from here on is caught below and turns into a null result, including
            // a null getUserinfo() at the userinfo reads.
            LoginResultBean authResult = JsonUtils.fromJson(authJson, LoginResultBean.class);
            if (authResult != null) {
                cacheUserInfo.setAccessToken(authResult.getAccess_token());
                cacheUserInfo.setRefreshToken(authResult.getRefresh_token());
                cacheUserInfo.setExpired(authResult.isAccessTokenExpired());
                cacheUserInfo.setRefreshTokenExpired(authResult.isRefreshTokenExpired());
                cacheUserInfo.setUserType(authResult.getUserinfo().getUsertype());
                cacheUserInfo.setOrgId(authResult.getUserinfo().getOrgId());
                cacheUserInfo.setRealName(authResult.getUserinfo().getRealname());
                cacheUserInfo.setUserName(authResult.getUserName());
                cacheUserInfo.setToken_type(authResult.getToken_type());
                cacheUserInfo.setClientLoginTime(authResult.getLoginTime());
                cacheUserInfo.setBizUserName(authResult.getBizUserName());
                cacheUserInfo.setBizRealName(authResult.getBizRealName());
                cacheUserInfo.setBizUsertype(authResult.getBizUserType());
                cacheUserInfo.setAreaId(authResult.getUserinfo().getAreaId());

                // Role-specific fields are laid over the base fields only when detail JSON is
                // stored. fillDetailInfo swallows its own errors, so the base info is still
                // returned if the detail cannot be parsed.
                String detailJson = SpUtils.getString("user_detail_info", "");
                if (!TextUtils.isEmpty(detailJson)) {
                    fillDetailInfo(cacheUserInfo, detailJson);
                }
                return cacheUserInfo;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached when the JSON parses to null or when an exception was caught.
        return null;
    }

    /**
     * Picks the detail type from the user type. Teachers parse as TeacherDetailInfo with fields
     * nested under getData(), students parse as a flat StudentDetailInfo, and every other type is
     * read as a parent whose child fields sit under getStuInfo(). A non-numeric user type makes
     * Integer.valueOf throw; the exception is caught below and the base fields stay as they were.
     */
    private void fillDetailInfo(CacheUserInfo cacheUserInfo, String detailJson) {
        try {
            int usertype = Integer.valueOf(cacheUserInfo.getUserType());
            if (UserTypeUtils.isTeacher(usertype)) {
                TeacherDetailInfo teacherInfo = JsonUtils.fromJson(detailJson, TeacherDetailInfo.class);
                // The teacher branch sets only phone, school, class and study stage. Class id,
                // grade name and grade code stay unset.
                if (teacherInfo.getData() != null) {
                    cacheUserInfo.setPhone(teacherInfo.getData().getPhone());
                    cacheUserInfo.setSchoolName(teacherInfo.getData().getSchoolName());
                    cacheUserInfo.setClassInfo(teacherInfo.getData().getAllClassInfo());
                    cacheUserInfo.setStudyStageCode(teacherInfo.getData().getAllStudyStageCode());
                }
            } else if (UserTypeUtils.isStudent(usertype)) {
                StudentDetailInfo studentInfo = JsonUtils.fromJson(detailJson, StudentDetailInfo.class);
                if (studentInfo != null) {
                    cacheUserInfo.setPhone(studentInfo.getPhone());
                    cacheUserInfo.setSchoolName(studentInfo.getSchoolName());
                    cacheUserInfo.setClassInfo(studentInfo.getClassName());
                    cacheUserInfo.setClassId(studentInfo.getClassId());
                    cacheUserInfo.setGradeName(studentInfo.getGradeName());
                    cacheUserInfo.setGradeCode(studentInfo.getGradeCode());
                    cacheUserInfo.setStudyStageCode(studentInfo.getStudyStageCode());
                }
            } else {
                ParentDetailInfo parentInfo = JsonUtils.fromJson(detailJson, ParentDetailInfo.class);
                if (parentInfo != null) {
                    cacheUserInfo.setPhone(parentInfo.getPhone());
                    // Phone is set before getStuInfo() is read. If stuInfo is null, the exception
                    // is caught below, the phone stays set and the remaining fields stay empty.
                    cacheUserInfo.setSchoolName(parentInfo.getStuInfo().getSchoolName());
                    cacheUserInfo.setClassInfo(parentInfo.getStuInfo().getClassName());
                    cacheUserInfo.setClassId(parentInfo.getStuInfo().getClassId());
                    cacheUserInfo.setGradeName(parentInfo.getStuInfo().getGradeName());
                    cacheUserInfo.setGradeCode(parentInfo.getStuInfo().getGradeCode());
                    cacheUserInfo.setStudyStageCode(parentInfo.getStuInfo().getStudyStageCode());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 获取缓存的用户凭证
     */
    @Override
    public String getLoginJson() {
        // Returns the raw stored login JSON, or "" when no login has been stored.
        return SpUtils.getString("user_info", "");
    }

    @Override
    public void refreshToken() {
        // Example: a refresh starts at t=0 ms and never returns. A call at t=20000 logs "working"
        // and does nothing, while a call at t=30001 starts a new refresh.
        if(!refreshing || isRefreshTimedOut()) {
            Logger.d("start refresh token...");
            refreshing = true;
            refreshStartTime = System.currentTimeMillis();
            // Both subscribe and observe run on the io scheduler, so the callbacks run off the
            // main thread and hand their result on through the LiveBus post.
            LoginRepository.getInstance().refreshToken().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ResponseObserver<LoginResultBean>() {
                @Override
                public void onSuccess(LoginResultBean loginResultBean) {
                    Logger.i("refresh token ok");
                    // The new token is saved before the result is posted, so it is already stored
                    // when the 100 ms delayed post is queued.
                    LoginRepository.getInstance().saveToken(loginResultBean);
                    // The message holds a status prefix and a payload separated by "|": "0|<access
                    // token>" on success and "-1|<error message>" on failure.
                    LiveBus.get("lb_key_refresh_token", String.class).postDelay("0|" + loginResultBean.getAccess_token(), 100L);
                    refreshing = false;
                }

                @Override
                public void onFailure(ResponseThrowable responseThrowable) {
                    Logger.e("refresh token error: " + responseThrowable.getMessage());
                    LiveBus.get("lb_key_refresh_token", String.class).postDelay("-1|" + responseThrowable.getMessage(), 100L);
                    refreshing = false;
                }
            });
        } else {
            Logger.i("refresh token is working...");
        }
    }

    // 上一次刷新超过 30 秒仍未结束时允许重新发起
    private boolean isRefreshTimedOut() {
        return System.currentTimeMillis() - refreshStartTime > 30000;
    }

    @Override
    public void reAuth() {
        // Unlike refreshToken, this has no in-flight guard. Threading and error handling come from
        // the shared RxTransformers instead of explicit io schedulers, and the whole login result
        // is stored rather than only the token.
        LoginRepository.getInstance()
                .reAuth()
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new ResponseObserver<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean authResult) {
                        Logger.i("reAuth ok");
                        LoginRepository.getInstance().saveLoginResult(authResult, "");
                        LiveBus.get("lb_key_re_auth", String.class).postDelay("0|" + authResult.getAccess_token(), 100L);
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e("reLogin error: " + responseThrowable.getLocalMessage());
                        // The failure payload uses getLocalMessage, while refreshToken posts
                        // getMessage.
                        LiveBus.get("lb_key_re_auth", String.class).postDelay("-1|" + responseThrowable.getLocalMessage(), 100L);
                    }
                });
    }

    @Override
    public void onLogout() {
        // Each routed service is null-checked, so a module without a registered service is simply
        // skipped.
        StartupService startupService = (StartupService) RouterHelper.navigate("/route_module_escard/service_escard");
        if(startupService != null) {
            startupService.start();
        }
        // Push unbinding reads the current user info and access token, and it is called before
        // clearLoginData removes the stored login.
        unbindPushAccounts();
        LoginRepository.getInstance().clearLoginData();
        StartupDataService startupDataService = (StartupDataService) RouterHelper.navigate("/router_module_main/service_main");
        if(startupDataService != null) {
            startupDataService.clearStartupData();
        }
        AreaService areaService = (AreaService) RouterHelper.navigate("/router_module_area/service_area");
        if(areaService != null) {
            areaService.refresh();
        }
        // The bizpop refresh runs on a plain new thread, so onLogout returns without waiting for
        // it.
        new Thread() {
            @Override
            public void run() {
                RefreshService refreshService = (RefreshService) RouterHelper.navigate("/router_module_bizpop/service_bizpop");
                if(refreshService != null) {
                    refreshService.onRefresh();
                }
            }
        }.start();
    }

    @Override
    public void logout(Context context) {
        // Full logout, in order: record the logout time, clear records and session, run the shared
        // onLogout cleanup, release features, finish every activity, open the login route, clear
        // the database, then tell the push service.
        long currentTimeMillis = System.currentTimeMillis();
        // The logout time is written onto the last login record before clearRecord empties the
        // records; reversing the two would leave no record to update.
        LoginRecordManager.saveRecord(LoginRecordManager.getLastRecord(), currentTimeMillis, null);
        LoginRecordManager.clearRecord();
        SessionManager.getInstance().clear();
        onLogout();
        FeatureManager.getInstance().release(context);
        ActivityStackManager.getInstance().finishAllActivities();
        // Navigation happens after all activities are finished, so the login screen opens on an
        // emptied activity stack.
        RouterHelper.navigate("/Login/login");
        AppDatabaseManager.clear();
        // The websocket logout message is sent last, after local data has been cleared.
        sendLogoutPush(context);
    }

    /**
     * Builds an intent with action "send_webSocket_request" and extra pushMsg="logout", and hands
     * it to PushServiceUtils rather than starting it directly.
     */
    private void sendLogoutPush(Context context) {
        Intent intent = new Intent();
        intent.setAction("send_webSocket_request");
        intent.putExtra("pushMsg", "logout");
        PushServiceUtils.sendRequest(context, intent);
    }

    /**
     * Three independent steps follow. Tags and alias are deleted through PushHelper when user info
     * exists, the account is unbound on the server with a Bearer header, and the registration id
     * is cleared in every case.
     */
    private void unbindPushAccounts() {
        CacheUserInfo cacheUserInfo = UserInfoUtils.getCurrentUserInfo();
        if (cacheUserInfo != null) {
            // The platform tag reads "sp_bizpop_host_data"; when that value is missing the tag is
            // just "platform_".
            String platform = "platform_" + SpUtils.getString("sp_bizpop_host_data", "");
            // Tags are fixed prefixes plus field values; an area id of 12 gives "areacode_12". By
            // Java string concatenation, a null field becomes a "_null" suffix.
            String areaCode = "areacode_" + cacheUserInfo.getAreaId();
            String userType = "user_type_" + cacheUserInfo.getUserType();
            String schoolId = "school_id_" + cacheUserInfo.getOrgId();
            String gradeCode = "grade_code_" + cacheUserInfo.getGradeCode();
            String classId = "class_id_" + cacheUserInfo.getClassId();
            PushHelper.deleteTags(BaseApplication.getInstance(), platform, areaCode, userType, schoolId, gradeCode, classId);
            PushHelper.deleteAlias(BaseApplication.getInstance(), cacheUserInfo.getUserName());
        }

        String tokenType = "Bearer ";
        String authorization = tokenType + UserInfoUtils.getAccessToken();
        if (cacheUserInfo != null) {
            PushAccountRepository.getInstance()
                    .unbindUmPushAccount(authorization, cacheUserInfo.getUserName())
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(new ResponseObserver<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            try {
                                // string() consumes the response body, so it is read once and then
                                // parsed.
                                String responseString = responseBody.string();
                                if (!TextUtils.isEmpty(responseString)) {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    // optInt returns 0 when "code" is missing or not numeric, so
                                    // only an explicit 200 logs success. Every other code is
                                    // ignored without a log.
                                    int code = jsonObject.optInt("code");
                                    if (code == 200) {
                                        Logger.i("友盟解绑成功");
                                    }
                                }

                            } catch (IOException | JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(ResponseThrowable responseThrowable) {
                            Logger.e(" get bindUMPushAccount error: " + responseThrowable.getMessage());

                        }
                    });
        }

        // The registration id is cleared even when no user info is cached.
        PushRegRepository.getInstance()
                .clearRegId()
                .compose(com.valrivel.common.network.transformer.RxTransformers.schedulersTransformer())
                .compose(com.valrivel.common.network.transformer.RxTransformers.exceptionTransformer())
                .subscribe(new ResponseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            Logger.e("clear regId: " + responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e("clear regId error: " + responseThrowable.getLocalMessage());
                    }
                });
    }

    @Override
    public void revokePrivacyAndExit(Context context) {
        // Privacy is marked as not allowed first. The teardown then matches logout except that no
        // login record is written, no login screen is opened and no websocket message is sent; the
        // process exits at the end.
        PrivacyManager.getInstance().setPrivacyAllowed(false);
        SessionManager.getInstance().clear();
        onLogout();
        FeatureManager.getInstance().release(context);
        ActivityStackManager.getInstance().finishAllActivities();
        AppDatabaseManager.clear();
        AppUtils.exitApp();
    }

    @Override
    public void refreshUberInfo() {
        LoginRepository.getInstance().getUberInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<List<UberInfo>>() {

                    @Override
                    public void onSuccess(List<UberInfo> response) {
                        // Only the first element's getUnuse value is posted. A null or empty list
                        // posts nothing.
                        if (response != null && !response.isEmpty()) {
                            String data = response.get(0).getUnuse();
                            LiveBus.get("lb_key_uber_get", String.class).postDelay(data, 100L);
                        }

                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" get uberInfo error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public void refreshQualityCredits() {
        LoginRepository.getInstance().getQualityCredits()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<QualityCreditsBean>() {

                    @Override
                    public void onSuccess(QualityCreditsBean response) {

                        if (response != null) {
                            // The data is turned into a String by concatenation, so null data is
                            // posted as "null".
                            LiveBus.get("lb_key_score_get", String.class).postDelay(response.getData() + "", 100L);
                        }

                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" get getQualityCredits error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public boolean refreshSignStatus() {
        Logger.d("ModuleLoginServiceImpl:::hasSign...");
        LoginRepository.getInstance().hasSign()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<CoinResult>() {

                    @Override
                    public void onSuccess(CoinResult coinResult) {
                        if (coinResult != null) {
                            Logger.d("ModuleLoginServiceImpl::hasSign:onSucess:：" + coinResult.toString());
                            int uberStatus = coinResult.getResult();
                            LiveBus.get("lb_key_uber_status_get", Boolean.class).postDelay(uberStatus == 1, 100L);
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" ModuleLoginServiceImpl::onFailure::hasSign:: " + responseThrowable.getMessage());

                    }
                });

        return false;
    }

    @Override
    public void openDailySign() {
        Logger.d("ModuleLoginServiceImpl:::start get dailySign...");
        // No report is sent when no user is cached. The reportUbi call passes fixed event
        // arguments together with the user's biz name, biz type and area id.
        CacheUserInfo userInfo = UserInfoUtils.getCurrentUserInfo();
        if (userInfo == null)
            return;
        VideoService videoService = (VideoService) ARouter.getInstance().build("/router_module_video/service_video").navigation();
        videoService.reportUbi(2, "dailySign", userInfo.getBizUserName(),
                userInfo.getBizUsertype(), userInfo.getAreaId(), "u", "u_signin", null, -1, "签到得积分", 1);
    }

    @Override
    public void reportDkResult() {
        Logger.d("ModuleLoginServiceImpl::setDkResult...");
        // Unlike the other calls, this subscribes on a new thread and observes on the Android main
        // thread. The result is only logged.
        LoginRepository.getInstance().setDkResult( "5710104354425569553", "5")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        try {
                            Logger.d("ModuleLoginServiceImpl::setDkResult::onSucess::" + responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.d("ModuleLoginServiceImpl::setDkResult::onFailure::" + responseThrowable.message);
                    }
                });
    }

    @Override
    public void fetchTeacherDetail() {
        Logger.d("start get getTeacherInfo...");
        LoginRepository.getInstance().getTeacherInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<TeacherDetailInfo>() {
                    @Override
                    public void onSuccess(TeacherDetailInfo response) {
                        // The whole response is stored, nesting included, which matches
                        // fillDetailInfo's teacher branch reading getData(). The detail is stored
                        // even when getData() is null; in that case nothing is posted.
                        if (response != null && response.isSuccess()) {
                            SpUtils.putString("user_detail_info", JsonUtils.toJson(response));
                            // getCacheUserInfo already merges the detail JSON just stored, so the
                            // setters below write the same teacher fields again before the JSON is
                            // posted.
                            CacheUserInfo cachedInfo = getCacheUserInfo();
                            if (cachedInfo != null && response.getData() != null) {
                                cachedInfo.setSchoolName(response.getData().getSchoolName());
                                cachedInfo.setClassInfo(response.getData().getAllClassInfo());
                                cachedInfo.setStudyStageCode(response.getData().getAllStudyStageCode());
                                LiveBus.get("lb_key_user_detail_info", String.class).postDelay(JsonUtils.toJson(cachedInfo), 100L);
                            } else {
                                Logger.e(" get teacherInfo error: data.getData is null.");
                            }
                        } else {
                            Logger.e(" get teacherInfo error:data is null.");
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" get teacherInfo error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public void fetchParentDetail() {
        LoginRepository.getInstance().getParentInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseUserResponse<ParentDetailInfo>>() {
                    @Override
                    public void onSuccess(BaseUserResponse<ParentDetailInfo> response) {
                        if (response != null && response.isSuccess() && response.getData() != null) {
                            // Only getData() is stored, not the wrapper, which matches
                            // fillDetailInfo parsing the stored value as a ParentDetailInfo. When
                            // stuInfo is null the detail is stored but nothing is posted.
                            SpUtils.putString("user_detail_info", JsonUtils.toJson(response.getData()));
                            CacheUserInfo cacheInfo = getCacheUserInfo();
                            if (cacheInfo != null && response.getData().getStuInfo() != null) {
                                cacheInfo.setSchoolName(response.getData().getStuInfo().getSchoolName());
                                cacheInfo.setClassInfo(response.getData().getStuInfo().getClassName());
                                cacheInfo.setGradeCode(response.getData().getStuInfo().getGradeCode());
                                cacheInfo.setGradeName(response.getData().getStuInfo().getGradeName());

                                cacheInfo.setStudyStageCode(response.getData().getStuInfo().getStudyStageCode());
                                LiveBus.get("lb_key_user_detail_info", String.class).postDelay(JsonUtils.toJson(cacheInfo), 100L);
                            }
                        } else {
                            // The failure log uses the server message when a response exists and
                            // "data is null." otherwise.
                            String message = response != null ? response.getMessage() : "data is null.";
                            Logger.e(" get parentInfo error: " + message);
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" get parentInfo error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public void fetchStudentDetail() {
        LoginRepository.getInstance().getStudentInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseUserResponse<StudentDetailInfo>>() {

                    @Override
                    public void onSuccess(BaseUserResponse<StudentDetailInfo> response) {
                        if (response != null && response.getData() != null) {
                            Logger.d(" get studentInfo ok: " + response.getMessage());
                            StudentDetailInfo studentDetailInfo = response.getData();
                            // Stored for any response that holds the detail.
                            SpUtils.putString("user_detail_info", JsonUtils.toJson(studentDetailInfo));
                            CacheUserInfo cachedInfo = getCacheUserInfo();
                            // Nothing is posted when no login is cached, even though the detail
                            // has been stored.
                            if (cachedInfo != null) {
                                cachedInfo.setSchoolName(studentDetailInfo.getSchoolName());
                                cachedInfo.setClassInfo(studentDetailInfo.getClassName());
                                cachedInfo.setGradeCode(studentDetailInfo.getGradeCode());
                                cachedInfo.setStudyStageCode(studentDetailInfo.getStudyStageCode());
                                LiveBus.get("lb_key_user_detail_info", String.class).postDelay(JsonUtils.toJson(cachedInfo), 100L);
                            }
                        } else {
                            Logger.e(" get studentInfo error: data is null.");
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" get studentInfo error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public TeacherDetailInfo getTeacherDetail() {

        // Parses whatever detail JSON is stored as teacher detail, whatever the user type is.
        String detailJson = SpUtils.getString("user_detail_info", "");
        if (!TextUtils.isEmpty(detailJson)) {
            return JsonUtils.fromJson(detailJson, TeacherDetailInfo.class);
        }
        return null;
    }

    @Override
    public StudentDetailInfo getStudentDetail() {
        String detailJson = SpUtils.getString("user_detail_info", "");
        if (!TextUtils.isEmpty(detailJson)) {
            // Needs a cached login here, because the user type is read from getCacheUserInfo().
            // Students parse the detail directly; any other type, teachers included, is parsed as
            // a parent and its stuInfo is returned.
            if (UserTypeUtils.isStudent(Integer.valueOf(getCacheUserInfo().getUserType()))) {
                return JsonUtils.fromJson(detailJson, StudentDetailInfo.class);
            } else {
                ParentDetailInfo parentInfo = JsonUtils.fromJson(detailJson, ParentDetailInfo.class);
                if (parentInfo != null) {
                    return parentInfo.getStuInfo();
                }
            }
        }
        return null;
    }

    @Override
    public ParentDetailInfo getParentDetail() {
        String detailJson = SpUtils.getString("user_detail_info", "");
        if (!TextUtils.isEmpty(detailJson)) {
            // Non-parent user types get null even when detail JSON is stored.
            if (UserTypeUtils.isParent(Integer.valueOf(getCacheUserInfo().getUserType()))) {
                ParentDetailInfo parentInfo = JsonUtils.fromJson(detailJson, ParentDetailInfo.class);
                if (parentInfo != null) {
                    return parentInfo;
                }
            }
        }
        return null;
    }

    @Override
    public void fetchChildrenRoles() {
        LoginRepository.getInstance().getChildrenRoles()
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<ChooseRoleBean>() {

                    @Override
                    public void onSuccess(ChooseRoleBean response) {
                        if (response != null) {
                            // Logs the child count, which is 0 when data is null. The whole
                            // ChooseRoleBean is then posted as JSON.
                            Logger.d(" get studentInfo ok: child.size->" + (response.getData() != null ? response.getData().size() : 0));
                            LiveBus.get("lb_key_user_children_info", String.class).postDelay(JsonUtils.toJson(response), 100L);
                        } else {
                            Logger.e(" get studentInfo error: data is null.");
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" get studentInfo error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public void switchRole(String userName, String child, String accessToken) {
        LoginRepository.getInstance().switchRole(userName, child, accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<LoginResultBean>() {
                    @Override
                    public void onSuccess(LoginResultBean loginResultBean) {
                        if (loginResultBean != null) {
                            Logger.d(" get switchRole ok: " + loginResultBean.getUserName());
                            // The switched login (the account now acts for the chosen child) is
                            // stored, then posted as JSON.
                            LoginRepository.getInstance().saveLoginResult(loginResultBean, "");
                            LiveBus.get("lb_key_user_switch_role", String.class).postDelay(JsonUtils.toJson(loginResultBean), 100L);
                        } else {
                            Logger.e(" get switchRole error: ");
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable responseThrowable) {
                        Logger.e(" get switchRole error: " + responseThrowable.getMessage());
                    }
                });
    }

    @Override
    public void fetchUserDetail() {
        // Picks the detail fetch by user type: teachers call fetchTeacherDetail, students call
        // fetchStudentDetail, and every other type calls fetchParentDetail.
        int usertype = Integer.valueOf(getCacheUserInfo().getUserType());
        if (UserTypeUtils.isTeacher(usertype)) {
            new LoginServiceImpl().fetchTeacherDetail();
        } else if (UserTypeUtils.isStudent(usertype)) {
            new LoginServiceImpl().fetchStudentDetail();
        } else {
            new LoginServiceImpl().fetchParentDetail();
        }
    }

    /**
     * Not part of the service interface. Returns null when no area service is registered.
     */
    public Domain getAreaDomain() {
        AreaService areaService = (AreaService) ARouter.getInstance().build("/router_module_area/service_area").navigation();
        if(areaService != null) {
            return areaService.getDomain();
        }
        return null;
    }
}
