/*
 * Keeps the cached UI configuration for the current client type up to date. checkConfigVersion
 * stores the platform and requests the remote version; on its result it picks a preference key by
 * client type (teacher, parent or student), compares the stored version with the remote one and
 * calls loadConfig when the remote one is newer. loadConfig requests the full config with the same
 * form fields plus an empty type, hands the raw text to CacheManager and only then saves the
 * pending version held in versionKey and versionJson. Both requests deliver results on the main
 * thread, where the pending fields are written and read; loadConfig called directly depends on
 * platform having been set by an earlier checkConfigVersion.
 */
package com.solrino.module_main.config;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.solrino.module_main.data.api.ViewConfigApi;
import com.solrino.module_main.service.UiConfigService;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.ViewVersionBean;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.router.manager.CacheManager;
import com.valrivel.lib_base.service.UiConfigVersionService;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.AppUtils;
import com.valrivel.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.FormBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * The UI config: checkConfigVersion compares config versions, and loadConfig downloads the full
 * config.
 */
@Route(path = "/router_module_uiconfig/service_uiconfig")
public class UiConfigLoader implements UiConfigVersionService, UiConfigService {

    /**
     * Null until checkConfigVersion first runs; loadConfig takes no platform argument and uses
     * whatever value this holds.
     */
    private String platform;
    /** The version key and the version to save there once its config has been stored. */
    private String versionKey;
    /**
     * versionKey also acts as the pending flag: it is non-null only between a newer version being
     * found and the config being stored, and only versionKey is reset after the save.
     */
    private String versionJson;

    @Override
    public void init(Context context) {
    }

    @Override
    public void applyConfig(String platform) {
        // Applying a platform's config starts with the version check; the full config is fetched
        // only when that check finds a newer version than the one already stored.
        checkConfigVersion(platform);
    }

    @Override
    public void checkConfigVersion(String platform) {
        // Kept in a field because both form builders read it. loadConfig, when called from
        // onSuccess, reuses the platform from this call.
        this.platform = platform;

        ViewConfigApi.getInstance().getViewVersion(getBearerToken(), buildConfigRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ViewVersionBean>() {
                    @Override
                    public void onSuccess(ViewVersionBean bean) {
                        try {
                            /*bean: 新获取的配置文件*/

                            String key = "";
                            // Each client type has its own version key, so teacher, parent and
                            // student builds keep separate stored versions.
                            switch (getClientType()) {
                                case 0:
                                    key = "sp_ui_cache_teacher_config_version";
                                    break;
                                case 1:
                                    key = "sp_ui_cache_parent_config_version";
                                    break;
                                case 2:
                                    key = "sp_ui_cache_student_config_version";
                                    break;
                                default:
                                    throw new IllegalStateException("Unexpected value: " + getClientType());
                            }

                            /*localBean: 本地的配置文件版本号*/
                            ViewVersionBean localBean = JsonUtils.fromJson(SpUtils.get(key, ""), ViewVersionBean.class);
                            // When the stored value parses to null, the remote version is saved as
                            // is and no config is downloaded, so the next check compares against
                            // that saved version.
                            if (localBean != null) {
                                // An empty version on either side is compared as "0"; for example,
                                // an empty stored version against remote "1.2" is passed to
                                // VersionChecker as ("1.2", "0").
                                String localVersion = "0";
                                String remoteVersion = "0";
                                if (!TextUtils.isEmpty(localBean.getData().getVersion())) {
                                    // Compared part by part as numbers, e.g. "v1.10.0" is newer
                                    // than "v1.2.10"; characters other than digits and dots are
                                    // dropped.
                                    localVersion = localBean.getData().getVersion();
                                }

                                if (!TextUtils.isEmpty(bean.getData().getVersion())) {
                                    remoteVersion = bean.getData().getVersion();
                                }

                                // Only a strictly newer remote version triggers a download. An
                                // equal version, or a missing remote version ("0"), keeps the
                                // local copy. The version is saved once the config has been
                                // stored, so a failed download is tried again at the next check.
                                if (VersionChecker.isNewer(remoteVersion, localVersion)) {
                                    versionKey = key;
                                    // The whole remote bean is serialised, the same form the local
                                    // copy is parsed back from above.
                                    versionJson = JsonUtils.toJson(bean);
                                    loadConfig();
                                }

                            } else {
                                saveConfig(key, JsonUtils.toJson(bean));
                            }
                        } catch (Exception e) {
                            // Any failure while parsing or comparing, including a bean without
                            // data, is only printed; nothing is stored, so the next check starts
                            // over.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Passes errors on to the base observer's handling unchanged.
                        super.onError(e);
                    }

                    @Override
                    public void onFailure(ResponseThrowable throwable) {
                        Logger.error("failure: " + throwable.getLocalMessage() + ": " + throwable.getMessage());
                    }
                });
    }


    @Override
    public void loadConfig() {
        // Uses the platform stored by the last checkConfigVersion call, since this method has no
        // argument for it.
        ViewConfigApi.getInstance().getViewConfig(getBearerToken(), buildConfigRequestWithType())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody response) {
                        try {
                            String resp = response.string();
                            // If response.string() or putConfig throws, the catch below skips
                            // saving the version and versionKey stays set, so the next check still
                            // sees the old version and downloads again.
                            CacheManager.getInstance().putConfig(getClientType(), resp, true);
                            if (versionKey != null) {
                                saveConfig(versionKey, versionJson);
                                // Reset so a later direct loadConfig call does not save the same
                                // version again.
                                versionKey = null;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onFailure(ResponseThrowable throwable) {
                        Logger.error("failure: " + throwable.getLocalMessage() + ": " + throwable.getMessage());
                    }
                });
    }

    /**
     * Same Bearer header as the start-up loader; an exception while reading the token yields an
     * empty value.
     */
    private String getBearerToken() {
        String accessToken = "";
        try {
            accessToken = UserInfoUtils.getAccessToken();

            return "Bearer " + accessToken;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Form for the version request; it differs from buildConfigRequestWithType only in lacking the
     * empty type field.
     */
    private RequestBody buildConfigRequest() {
        FormBody.Builder formBodyBuilder = new FormBody.Builder().add("app_code", AppConfig.getInstance().getConfig().getUIConfigCode())
                .add("app_version", AppUtils.getAppVersionName())
                .add("app_type", "Android")
                .add("platform", platform)
                .add("grade", getStageOrGrade());


        return formBodyBuilder.build();
    }

    private RequestBody buildConfigRequestWithType() {
        FormBody.Builder formBodyBuilder = new FormBody.Builder().add("app_code", AppConfig.getInstance().getConfig().getUIConfigCode())
                .add("app_version", AppUtils.getAppVersionName())
                .add("app_type", "Android")
                .add("platform", platform)
                .add("grade", getStageOrGrade())
                .add("type", "");


        return formBodyBuilder.build();
    }

    /**
     * Teacher builds send the user's study-stage code and all other builds the grade code; a null
     * code becomes "", and with no cached user the result is "".
     */
    private String getStageOrGrade() {
        CacheUserInfo cacheUserInfo = UserInfoUtils.getCurrentUserInfo();
        if (cacheUserInfo == null) {
            return "";
        }

        String studyStageCode = UserInfoUtils.getCurrentUserInfo().getStudyStageCode();
        String gradeCode = UserInfoUtils.getCurrentUserInfo().getGradeCode();

        if (studyStageCode == null)
            studyStageCode = "";

        if (gradeCode == null)
            gradeCode = "";

        String stageOrGrade = AppConfig.getInstance().getConfig().isTeacherApp() ? studyStageCode : gradeCode;

        return stageOrGrade;
    }

    /**
     * The teacher-build check comes first, so a teacher build returns 0 even for a parent user;
     * otherwise parent users get 1 and everyone else 2.
     */
    private int getClientType() {
        // 教师端配置文件
        if (AppConfig.getInstance().getConfig().isTeacherApp()) {
            return 0;
        } else if (UserInfoUtils.isParentUser()) {
            // 家长端学生类型配置文件
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Stores the version JSON under the client-type key through CacheManager.
     */
    private void saveConfig(String key, String data) {
        CacheManager.getInstance().put(key, data);
    }
}
