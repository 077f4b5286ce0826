/*
 * Holds the state of the escort-card screen in LiveData and routes its menu actions to web pages,
 * chat or native screens. refreshStudentInfo reads the cached user and the student detail from the
 * login service and fills the text and flag LiveData. It then prefetches a redirect URL for
 * provider "5" and loads the allowed business codes, while loadData separately fetches the
 * study-time switch and the school-management permission. Click handlers check the card flag, the
 * school-management limit and the business codes before opening anything. openSecurityGuard picks
 * a URL by card provider, and when the stored URL for provider "5" or "9" is empty it starts an
 * asynchronous request whose success path calls openSecurityGuard again. Requests run on
 * background schedulers and deliver their results on the main thread, so the callbacks can call
 * setValue.
 */
package com.solrino.module_escard.viewmodel;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_escard.R;
import com.solrino.module_escard.service.EscardManager;
import com.solrino.module_escard.bean.ClassModeBean;
import com.solrino.module_escard.bean.EscardPermissionBean;
import com.solrino.module_escard.bean.PatBusinessConfigBean;
import com.solrino.module_escard.bean.TelpoAccessTokenResult;
import com.solrino.module_escard.bean.TelpoAccessTokenRq;
import com.solrino.module_escard.bean.TelpoSecurityUrl;
import com.solrino.module_escard.bean.WotewodeSecurityUrl;
import com.solrino.module_escard.util.RsaUtils;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.lib_base.bean.BaseUserResponse;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.constant.ImageUrlProvideConstant;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.router.RouterHelper;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.router.web.WebRouter;
import com.valrivel.lib_base.util.PhoneMasker;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.JsonUtils;
import com.valrivel.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 陪护卡ViewModel
 */
public class EscardActivityViewModel extends BaseViewModel {
    //学生卡号
    private MutableLiveData<String> patCardText;
    //学校班级
    private MutableLiveData<String> schoolClassText;
    //陪护卡开通状态
    private MutableLiveData<Boolean> esCardEnabled;
    //天波陪护卡开通状态
    private MutableLiveData<Boolean> tianBoCardEnabled;
    //学时信息
    private MutableLiveData<String> studyTimeText;
    //权限值为0时为true，此时限制进入学校管理
    private boolean schoolManageLimited = false;

    //登录天波返回的token
    MutableLiveData<String> accessToken;
    //天波安全守护地址
    MutableLiveData<String> redirectUrl;

    // 安全守护地址
    MutableLiveData<String> securityUrl;
    // 业务码
    MutableLiveData<String> businessCodes;

    /**
     * Only these two LiveData fields are created eagerly, because the request code reads and sets
     * them directly instead of through lazy getters. The others are built with a default value on
     * their first getter call.
     */
    public EscardActivityViewModel(Application application) {
        super(application);
        accessToken = new MutableLiveData<>();
        redirectUrl = new MutableLiveData<>();
    }

    //获取缓存用户信息
    public CacheUserInfo getCacheUserInfo() {
        // Looks the login service up by route on every call and asks it for the cached user twice.
        // It returns null when the service is absent or has no cached user.
        UserService loginService = (UserService) ARouter
                .getInstance().build("/router_module_login/service_login").navigation();
        if (loginService != null && loginService.getCacheUserInfo() != null) {
            return loginService.getCacheUserInfo();
        }
        return null;
    }

    /**
     * The default text has the prefix but no number. refreshStudentInfo replaces it only when the
     * student detail has a non-empty card number.
     */
    public MutableLiveData<String> getPatCardText() {
        if (patCardText == null) {
            patCardText = new MutableLiveData<>();
            patCardText.setValue("学生证号：未开通");
        }
        return patCardText;
    }

    public MutableLiveData<String> getSchoolClassText() {
        if (schoolClassText == null) {
            schoolClassText = new MutableLiveData<>();
            schoolClassText.setValue("");
        }
        return schoolClassText;
    }

    public MutableLiveData<Boolean> getEsCardEnabled() {
        if (esCardEnabled == null) {
            esCardEnabled = new MutableLiveData<>();
            esCardEnabled.setValue(false);
        }
        return esCardEnabled;
    }

    public MutableLiveData<Boolean> getTianBoCardEnabled() {
        if (tianBoCardEnabled == null) {
            tianBoCardEnabled = new MutableLiveData<>();
            tianBoCardEnabled.setValue(false);
        }
        return tianBoCardEnabled;
    }

    /**
     * Shows 关闭 until updateClassModeStatus gets a successful answer.
     */
    public MutableLiveData<String> getStudyTimeText() {
        if (studyTimeText == null) {
            studyTimeText = new MutableLiveData<>();
            studyTimeText.setValue("关闭");
        }
        return studyTimeText;
    }

    public MutableLiveData<String> getSecurityUrl() {
        if (securityUrl == null) {
            securityUrl = new MutableLiveData<>();
            securityUrl.setValue("");
        }
        return securityUrl;
    }

    public MutableLiveData<String> getBusinessCodes() {
        if (businessCodes == null) {
            businessCodes = new MutableLiveData<>();
            businessCodes.setValue("");
        }
        return businessCodes;
    }

    public boolean isSchoolManageLimited() {
        return schoolManageLimited;
    }

    //刷新学生信息
    public void refreshStudentInfo() {
        //刷新班级信息
        CacheUserInfo user = getCacheUserInfo();
        // Both school name and class info must be non-empty, while the grade is not checked and is
        // joined to the class with no separator. For example, school "A", grade "G3" and class
        // "C2" give "A G3C2".
        if (user != null && !TextUtils.isEmpty(user.getSchoolName()) && !TextUtils.isEmpty(user.getClassInfo())) {
            String cls = user.getSchoolName()
                    + " " + user.getGradeName()
                    + user.getClassInfo();
            getSchoolClassText().setValue(cls);
        }

        StudentDetailInfo data = getStudentDetailInfo();
        if (data == null) return;
        //刷新学生证号
        if (!TextUtils.isEmpty(data.getPatCard())) {
            // The card number keeps the same "学生证号：" prefix that requestTelpoSecurityUrl cuts off
            // again to recover the number.
            getPatCardText().setValue("学生证号：" + data.getPatCard());
        }
        //设置是否开通陪护卡
        getEsCardEnabled().setValue(data.isESCard());
        //设置是否开通天波陪护卡
        getTianBoCardEnabled().setValue(data.isTianBoECard());
        // Runs after both card flags and the card text are set, because requestTelpoAccessToken
        // reads those fields directly. With false, a fetched redirect URL is only stored, and no
        // guard page or failure toast appears.
        requestTelpoAccessToken(false);

        // The card number may be empty here; the result feeds businessCodes, which
        // isBusinessAllowed checks on every click.
        loadBusinessConfig(data.getPatCard());
    }

    public void loadData() {
        //获取学时信息
        updateClassModeStatus();
        //权限验证
        loadPermission();
    }

    //获取学生详细信息
    public StudentDetailInfo getStudentDetailInfo() {
        // Falls back to a new, empty StudentDetailInfo, so callers receive an object whose fields
        // may be empty rather than null.
        UserService loginService =
                (UserService) RouterHelper.navigate("/router_module_login/service_login");
        if (loginService != null) {
            StudentDetailInfo data = loginService.getStudentDetail();
            if (data != null) {
                return data;
            }
        }
        return new StudentDetailInfo();
    }

    /**
     * 读取学时信息
     */
    public void updateClassModeStatus() {
        // Subscribes on the io scheduler and observes on the main thread, so setValue in the
        // callbacks runs on the main thread.
        EscardManager.getInstance().getStudyTimeInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<ClassModeBean>() {
                    @Override
                    public void onSuccess(ClassModeBean response) {
                        // Code "200" counts as success, and a switch value of "1" shows 打开 while
                        // any other value shows 关闭. Error codes and failures only log and leave
                        // the previous text in place.
                        if ("200".equals(response.getCode())) {
                            String status = "1".equals(response.getData().getStudyTimeSwitch()) ? "打开" : "关闭";
                            getStudyTimeText().setValue(status);
                        } else {
                            Logger.e("updateClassModeStatus error: " + response.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable rte) {
                        Logger.e("updateClassModeStatus error: " + rte.getMessage());
                    }
                });
    }

    /**
     * Checks run in a fixed order: first the card flag, which defaults to false until
     * refreshStudentInfo sets it, then the business code. A code that passes both checks but is
     * not in the switch does nothing.
     */
    public void navigateByCode(String code) {
        if (!getEsCardEnabled().getValue()) {
            ToastUtils.show(getApplication().getString(
                    R.string.please_change_smart_card));
            return;
        }

        if (!isBusinessAllowed(code)) {
            ToastUtils.showRes(R.string.escard_pat_manager_limit);
        } else {
            // "1007" and "1005" go to methods that repeat the card check; the other three codes
            // open fixed area pages through openAreaWeb.
            switch (code) {
                case "1007":
                    openChat();
                    break;
                case "1004":
                    openWebUrl("vcom-area://portal_url/ucsui/usercentermobile/parentManagement/sos/parentSOS");
                    break;
                case "1005":
                    openSecurityGuard();
                    break;
                case "1111":
                    openWebUrl("vcom-area://portal_url/ucsui/usercentermobile/parentManagement/contacts/parentContacts");
                    break;
                case "1003":
                    openWebUrl("vcom-area://portal_url/ucsui/usercentermobile/studentCardManagement/modules/familyNumberSet");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Item "1000" skips the card-enabled check and is blocked instead by the permission flag from
     * loadPermission. It opens through openWeb, while every other item opens through openAreaWeb.
     */
    public void handleItemClick(String code, String url) {
        if ("1000".equals(code)) {
            // A limited school management shows the school-manager toast.
            if (isSchoolManageLimited()) {
                ToastUtils.showRes(R.string.escard_school_manager_limit);
            } else if (!isBusinessAllowed(code)) {
                ToastUtils.showRes(R.string.escard_pat_manager_limit);
            } else {
                WebRouter.getInstance().openWeb(url);
            }
        } else {
            // Every code other than "1000" needs the card enabled and then an allowed business
            // code before its URL opens.
            if (!getEsCardEnabled().getValue()) {
                ToastUtils.show(getApplication().getString(
                        R.string.please_change_smart_card));
                return;
            }
            if (!isBusinessAllowed(code)) {
                ToastUtils.showRes(R.string.escard_pat_manager_limit);
            } else {
                openWebUrl(url);
            }
        }
    }

    /**
     * An unset or empty code list allows every code. Otherwise this is a plain substring test: for
     * example, a list value "1004,1007" allows "1007" and blocks "1005".
     */
    private boolean isBusinessAllowed(String code) {
        String value = getBusinessCodes().getValue();
        if (TextUtils.isEmpty(value)) {
            return true;
        }
        return value.contains(code);
    }

    /**
     * Opens the URL through the router's area-page entry, used by navigateByCode and by
     * handleItemClick for every code except "1000".
     */
    private void openWebUrl(String url) {
        WebRouter.getInstance().openAreaWeb(url);
    }

    /**
     * 按卡厂商打开家长消息或聊天页面
     */
    public void openChat() {
        //验证是否开通了陪护卡
        if (!getEsCardEnabled().getValue()) {
            ToastUtils.show(getApplication().getString(
                    R.string.please_change_smart_card));
            return;
        }
        // Providers "9" and "5" share the parent-message screen, and "6" opens chat with the
        // student as the contact. Any other provider value falls through and opens nothing.
        StudentDetailInfo studentDetailInfo = getStudentDetailInfo();
        String cardProvider = studentDetailInfo.getCardProvider();
        switch (cardProvider) {
            case "9":
            case "5":
                RouterHelper.navigate("/EsCard/ParentMsgActivity");
                break;
            case "6":
                StudentDetailInfo data = getStudentDetailInfo();
                Bundle bundle = new Bundle();
                bundle.putString("contactAccount", data.getStudentNumber());
                bundle.putString("contactPhone", data.getPhone());
                // The real name passes through PhoneMasker before it goes into the bundle, next to
                // the raw student number and phone.
                bundle.putString("contactRealName", PhoneMasker.mask(data.getRealName()));
                bundle.putInt("mode", 1);
                RouterHelper.navigate(
                        "/Chat/ChatActivity",
                        bundle);
                break;
        }
    }


    /**
     * 安全守护
     */
    public void openSecurityGuard() {
        //验证是否开通了陪护卡
        if (!getEsCardEnabled().getValue()) {
            ToastUtils.show(getApplication().getString(
                    R.string.please_change_smart_card));
            return;
        }
        StudentDetailInfo studentDetailInfo = getStudentDetailInfo();
        if (studentDetailInfo == null) {
            ToastUtils.show("缺少学生信息");
            return;
        }
        String url = "";
        int cardType = 0;
        String realName;
        // cardType becomes 1 when the tianBoCardEnabled flag is true and stays 0 otherwise; only
        // provider "6" passes it on.
        if (getTianBoCardEnabled().getValue()) {
            cardType = 1;
        }
        String cardProvider = studentDetailInfo.getCardProvider();
        switch (cardProvider) {
            case "6":
                realName = PhoneMasker.mask(studentDetailInfo.getRealName());
                // Uses the masked real name, falling back to the student number when masking
                // yields an empty string.
                realName = TextUtils.isEmpty(realName) ? studentDetailInfo.getStudentNumber() : realName;

                url = EscardManager.getInstance().getSecurityUrl(cardType, studentDetailInfo.getPatCard(), realName);
                break;
            case "5":
                // Provider "5" reuses the redirect URL fetched earlier. If none exists yet, it
                // starts the token request with isOpenGuard true and returns, and that chain calls
                // this method again once redirectUrl is set.
                url = redirectUrl.getValue();
                if (TextUtils.isEmpty(url)) {
                    requestTelpoAccessToken(true);
                    return;
                }
                break;
            case "9":
                // Provider "9" follows the same pattern with securityUrl:
                // requestWotewodeSecurityUrl fills it through applySecurityUrl, which then
                // re-enters this method.
                url = getSecurityUrl().getValue();
                if (TextUtils.isEmpty(url)) {
                    requestWotewodeSecurityUrl();
                    return;
                }
                break;
            default:
                Logger.e("未知厂商类型学生证");
                break;
        }

        // Reached for provider "6", for a non-empty stored URL and for unknown providers. An
        // unknown provider leaves url empty and so gets the error toast.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getApplication().getString(R.string.escard_error_hint));
        } else {
            WebRouter.getInstance().openWebWithTitle(url, "安全守护");
        }
    }

    /**
     * Reads tianBoCardEnabled and patCardText directly, so their getters must have run first.
     * Because the default card text is non-empty, the request can start before a card number is
     * known.
     */
    private void requestTelpoAccessToken(boolean isOpenGuard) {
        Logger.d("getTelboAccessToken::getTelpoToken");
        if (tianBoCardEnabled.getValue() && !TextUtils.isEmpty(patCardText.getValue())) {

            String manufactorId = "YOUR_TELPO_MANUFACTOR_ID";
            String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCmKIqLd5xwd07ThKSfonXiWliKsJqCIE5wCXeZbxjBecD8K1UU2I8lXBnUYseifiyCGY1/JBj4jgqPGzUN75FZT6FnKVDvHQJu1ms2JumUS0jbk4p+4UcZkHl/ZLcQj2QVkEfq0G6UJTor8cE5cCJudiVeI0QLGfpSv8lgqWOShwIDAQAB";
            // RsaUtils encrypts the manufactor id with the embedded public key, and the request
            // carries both this sign and the plain id.
            String sign = RsaUtils.encryptWithBase64PublicKey(publicKey, manufactorId);

            TelpoAccessTokenRq rq = new TelpoAccessTokenRq();
            rq.setSign(sign);
            rq.setManufactorId(manufactorId);

            // The loading flag set here is cleared by this observer on failure, or by
            // requestTelpoSecurityUrl on each of its paths once a token arrives.
            setLoading(true);

            EscardManager.getInstance().getAccessToken(rq)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TelpoAccessTokenResult>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(TelpoAccessTokenResult response) {
                            // A token counts only when the response, its data and the token are
                            // all present. It is stored before the next step because
                            // requestTelpoSecurityUrl reads it back from accessToken.
                            if (response != null
                                    && response.getData() != null
                                    && !TextUtils.isEmpty(response.getData().getAccessToken())) {
                                accessToken.setValue(response.getData().getAccessToken());
                                requestTelpoSecurityUrl(isOpenGuard);
                            } else {
                                Logger.d("获取天波厂商token信息失败!");
                                setLoading(false);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            setLoading(false);
                            Logger.d(e.toString());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }


    /**
     * Second step of the provider "5" chain: it exchanges the stored token and the card number for
     * the redirect URL.
     */
    private void requestTelpoSecurityUrl(boolean isOpenGuard) {
        if (tianBoCardEnabled.getValue() && !TextUtils.isEmpty(patCardText.getValue())) {
            // Cuts off the five-character prefix "学生证号：". For example, "学生证号：A123" gives "A123",
            // and the default text gives "未开通".
            String name = patCardText.getValue().substring(patCardText.getValue().indexOf("学生证号：") + 5);
            // The same card number is passed as both name arguments, together with a fixed return
            // address.
            EscardManager.getInstance().verifyUser(accessToken.getValue(),
                    name, name, "http://www.escard-portal.example/")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<TelpoSecurityUrl>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(TelpoSecurityUrl response) {
                            setLoading(false);
                            // Code 0 counts as success, and the redirect URL is kept for later
                            // guard opens. Only a request made from the guard (isOpenGuard true)
                            // reopens the guard or shows the failure toast.
                            if (response.getCode() == 0) {
                                redirectUrl.setValue(response.getData().getRedirectUrl());
                                if (isOpenGuard) openSecurityGuard();
                            } else {
                                if (isOpenGuard) {
                                    ToastUtils.show(getApplication().getString(R.string.geting_security_url_failed_hint));
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Errors here only clear the loading flag and show no message.
                            setLoading(false);
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        } else {
            // Clears the loading flag even when the checks fail at this point, because the token
            // step already set it.
            setLoading(false);
        }
    }

    /**
     * 陪护卡权限验证
     */
    private void loadPermission() {
        // The result only updates schoolManageLimited, which handleItemClick reads for code
        // "1000". Until a success arrives, the flag stays false and school management is not
        // blocked.
        EscardManager.getInstance().getPatCardSwitch()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseUserResponse<EscardPermissionBean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(BaseUserResponse<EscardPermissionBean> response) {
                        if (response != null && response.isSuccess()) {
                            // A value of 0 sets schoolManageLimited to true, which blocks school
                            // management (code "1000"). A non-success response keeps the previous value,
                            // and errors leave it unchanged.
                            schoolManageLimited = response.getData().getVal() == 0;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds the request from the student detail: card number, masked name or student number as
     * fallback, the login user name, and an avatar URL of size 50 derived from the student number.
     * A cached response may stand in for the network call.
     */
    public void requestWotewodeSecurityUrl() {
        StudentDetailInfo studentDetailInfo = getStudentDetailInfo();
        if (studentDetailInfo == null) {
            ToastUtils.show("缺少学生信息");
            setLoading(false);
            return;
        }
        final String cardNo = studentDetailInfo.getPatCard();
        String realName = PhoneMasker.mask(studentDetailInfo.getRealName());
        realName = TextUtils.isEmpty(realName) ? studentDetailInfo.getStudentNumber() : realName;
        final String studentNumber = studentDetailInfo.getStudentNumber();
        String userId = UserInfoUtils.getUserName();
        String avatarUrl = ImageUrlProvideConstant.getBaseAvaTarUrl(studentNumber, 50);

        // shouldUseCache returns true, so the response stored for this student number is tried
        // first. An unexpired one is applied with no request, while an expired or unparsable one
        // falls through to the network.
        if (shouldUseCache()) {
            String cacheUrl = EscardManager.getInstance().getCachedSecurityUrl(studentNumber);
            if (!TextUtils.isEmpty(cacheUrl)) {
                try {
                    WotewodeSecurityUrl security = JsonUtils.fromJson(cacheUrl, WotewodeSecurityUrl.class);
                    if (!security.isExpires()) {
                        applySecurityUrl(security);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The loading flag is set only on the network path, and every callback below clears it
        // again.
        setLoading(true);
        EscardManager.getInstance().getWotewodeSecurityUrl(cardNo, realName, studentNumber, avatarUrl, userId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<WotewodeSecurityUrl>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(WotewodeSecurityUrl response) {
                        setLoading(false);
                        if (response != null) {
                            if (response.isSuccess()) {
                                // Stamps the current time on the response before serializing it,
                                // so the stored copy carries the time it was saved.
                                response.setCacheTime(System.currentTimeMillis());
                                // Stored under the student number, the same key
                                // getCachedSecurityUrl reads above.
                                EscardManager.getInstance().saveSecurityUrl(studentNumber, JsonUtils.toJson(response));
                                applySecurityUrl(response);
                            } else {
                                // A failed response shows the server's own message; a null
                                // response or an error shows the generic failure hint.
                                ToastUtils.show(response.getMsg());
                            }
                        } else {
                            ToastUtils.show(getApplication().getString(R.string.geting_security_url_failed_hint));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        setLoading(false);
                        ToastUtils.show(getApplication().getString(R.string.geting_security_url_failed_hint));
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Joins index URL and token as a query: for example, index "/i" and token "t1" give
     * "/i?accessToken=t1". It then reopens the guard, which now finds securityUrl non-empty for
     * provider "9" and opens it.
     */
    private void applySecurityUrl(WotewodeSecurityUrl response) {
        String indexUrl = response.getData().getIndexUrl();
        String accessToken = response.getData().getAccessToken();
        getSecurityUrl().setValue(indexUrl + "?accessToken=" + accessToken);
        openSecurityGuard();
    }

    private boolean shouldUseCache() {
        return true;
    }

    /**
     * Fetches the business codes for the card number. Errors only log, so until a successful
     * answer arrives, businessCodes stays empty and isBusinessAllowed lets every code through.
     */
    private void loadBusinessConfig(String cardNo) {
        EscardManager.getInstance().getPatBusinessConfig(cardNo)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<PatBusinessConfigBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(PatBusinessConfigBean response) {
                        if (response != null) {
                            if (response.isSuccess() && response.getData() != null && !response.getData().isEmpty()) {
                                // Only the first config entry is used; with none the codes stay
                                // as they are.
                                getBusinessCodes().setValue(response.getData()
                                        .get(0).getBusiness());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e("get pat card config error: " + e.toString());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
