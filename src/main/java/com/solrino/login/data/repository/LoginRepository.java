/*
 * Builds the portal calls for login and the user centre, and keeps the signed-in session as JSON
 * under the preference key 'user_info'. login only returns the server's answer; the caller must
 * pass it to saveLoginResult. refreshToken and reAuth read the stored refresh token and user name
 * at call time. The privacy and push repositories reach the same LoginApi through api().
 * clearLoginData wipes the session together with 'user_detail_info'.
 */
package com.solrino.login.data.repository;

import android.text.TextUtils;

import com.solrino.login.bean.LoginResultBean;
import com.solrino.login.bean.QualityCreditsBean;
import com.solrino.login.bean.UberInfo;
import com.solrino.login.data.api.LoginApi;
import com.solrino.login.record.LoginRecordManager;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.BaseUserResponse;
import com.valrivel.lib_base.bean.ChooseRoleBean;
import com.valrivel.lib_base.bean.CoinResult;
import com.valrivel.lib_base.bean.ParentDetailInfo;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.TeacherDetailInfo;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.utils.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * The login data: the stored login result ("user_info") and the portal's login and user-centre
 * calls.
 */
public class LoginRepository extends BaseRepository {
    /**
     * volatile, so the double-checked getInstance never hands another thread a half-built
     * instance.
     */
    private static volatile LoginRepository instance;

    public static LoginRepository getInstance() {
        if (instance == null) {
            synchronized (LoginRepository.class) {
                if (instance == null) {
                    instance = new LoginRepository();
                }
            }
        }
        return instance;
    }

    /** The API, with the current area's portal registered for it. */
    LoginApi api() {
        // Package-private, so the privacy and push repositories in this package share these
        // endpoint declarations.
        return portalApi(LoginApi.class);
    }

    private LoginResultBean stored() {
        String json = SpUtils.getString("user_info", "");
        // With nothing stored, this yields an empty bean whose tokens and user name are null,
        // rather than failing.
        return TextUtils.isEmpty(json) ? new LoginResultBean() : JsonUtils.fromJson(json, LoginResultBean.class);
    }

    public Observable<LoginResultBean> login(String account, String password) {
        return api().login("password", account, password);
    }

    public Observable<LoginResultBean> refreshToken() {
        // Reads preferences at call time, so it sends whatever refresh token saveLoginResult or
        // saveToken last wrote.
        return api().refreshToken("refresh_token", stored().getRefresh_token());
    }

    public Observable<LoginResultBean> reAuth() {
        LoginResultBean stored = stored();
        return api().reAuth("reauth", stored.getUserName(), stored.getRefresh_token());
    }

    /**
     * Stores a new login: the account (when given), the login time, the token expiry times, and a
     * login record.
     */
    public void saveLoginResult(LoginResultBean bean, String account) {
        long now = System.currentTimeMillis();
        // An empty or null account leaves the bean's own user name in place.
        if (!TextUtils.isEmpty(account)) {
            bean.setUserName(account);
        }
        // Formatted to the second in the device's default locale and time zone.
        bean.setLoginTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now));
        // Must come before the JSON write; otherwise the stored session keeps zero expiry moments
        // and reads as expired.
        bean.startExpiry(now);
        SpUtils.putString("user_info", JsonUtils.toJson(bean));
        // Uses the bean's name after the possible override above. If that name is also empty,
        // LoginRecordManager saves nothing and the previous record stays.
        LoginRecordManager.saveRecord(null, now, bean.getUserName());
    }

    /** Stores refreshed tokens; the login time stays that of the login. */
    public void saveToken(LoginResultBean bean) {
        // Reads the old session before the put below overwrites it, so the original login time
        // survives the refresh.
        bean.setLoginTime(stored().getLoginTime());
        bean.startExpiry(System.currentTimeMillis());
        SpUtils.putString("user_info", JsonUtils.toJson(bean));
    }

    public void clearLoginData() {
        // Writes empty strings rather than removing the keys; stored() treats an empty 'user_info'
        // as no session.
        SpUtils.putString("user_info", "");
        SpUtils.putString("user_detail_info", "");
    }

    public Observable<ResponseBody> setDkResult(String id, String result) {
        return api().setDkResult(getAuthorization(), id, result);
    }

    public Observable<TeacherDetailInfo> getTeacherInfo() {
        return api().getTeacherInfo(getAuthorization());
    }

    public Observable<BaseUserResponse<ParentDetailInfo>> getParentInfo() {
        return api().getParentInfo(getAuthorization());
    }

    public Observable<BaseUserResponse<StudentDetailInfo>> getStudentInfo() {
        return api().getStudentInfo(getAuthorization());
    }

    public Observable<ChooseRoleBean> getChildrenRoles() {
        return api().getChildrenRoles(getAuthorization());
    }

    /** Switches the parent account to one of its children, with the parent's access token. */
    public Observable<LoginResultBean> switchRole(String userName, String child, String accessToken) {
        // Unlike the other calls, the token comes from the caller and the 'Bearer ' prefix is
        // added here.
        return api().switchRole("Bearer " + accessToken, userName, child);
    }

    public Observable<List<UberInfo>> getUberInfo() {
        return api().getUberInfo(getAuthorization());
    }

    public Observable<QualityCreditsBean> getQualityCredits() {
        return api().getQualityCredits(getAuthorization());
    }

    public Observable<CoinResult> hasSign() {
        return api().hasSign(getAuthorization());
    }
}
