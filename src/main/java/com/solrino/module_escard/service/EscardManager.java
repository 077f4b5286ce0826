/*
 * One shared instance sends the student card's portal requests and keeps a per-student copy of the
 * Wotewode answer in preferences. The card-state calls pass getAuthorization as a header. The
 * token, user-check and Wotewode calls pass only the values their callers give.
 */
package com.solrino.module_escard.service;

import android.net.Uri;

import com.solrino.module_escard.api.EscardApi;
import com.solrino.module_escard.bean.ClassModeBean;
import com.solrino.module_escard.bean.EscardPermissionBean;
import com.solrino.module_escard.bean.PatBusinessConfigBean;
import com.solrino.module_escard.bean.TelpoAccessTokenResult;
import com.solrino.module_escard.bean.TelpoAccessTokenRq;
import com.solrino.module_escard.bean.TelpoSecurityUrl;
import com.solrino.module_escard.bean.WotewodeSecurityUrl;
import com.valrivel.lib_base.base.BaseRepository;
import com.valrivel.lib_base.bean.BaseUserResponse;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_base.util.UserInfoUtils;

import io.reactivex.Observable;

/**
 * The student card's data: its state on the portal (study time, school switch, businesses), the
 * providers' security-guard pages, and the cached Wotewode page per student number.
 */
public class EscardManager extends BaseRepository {
    private static final EscardManager INSTANCE = new EscardManager();
    private static final String KEY_SECURITY_URL = "sp_escard_security_url_";

    public static EscardManager getInstance() {
        return INSTANCE;
    }

    public Observable<ClassModeBean> getStudyTimeInfo() {
        return portalApi(EscardApi.class).getStudyTimeInfo(getAuthorization());
    }

    public Observable<BaseUserResponse<EscardPermissionBean>> getPatCardSwitch() {
        return portalApi(EscardApi.class).getPatCardSwitch(getAuthorization());
    }

    public Observable<PatBusinessConfigBean> getPatBusinessConfig(String cardNo) {
        return portalApi(EscardApi.class).getPatBusinessConfig(getAuthorization(), cardNo);
    }

    public Observable<TelpoAccessTokenResult> getAccessToken(TelpoAccessTokenRq rq) {
        return portalApi(EscardApi.class).getAccessToken(rq);
    }

    /**
     * Takes the token from getAccessToken. The answer's redirect URL is the page to open.
     */
    public Observable<TelpoSecurityUrl> verifyUser(String accessToken, String imei, String name, String url) {
        return portalApi(EscardApi.class).verifyUser(accessToken, imei, name, url);
    }

    public Observable<WotewodeSecurityUrl> getWotewodeSecurityUrl(String cardNo, String realName, String studentNumber,
                                                                  String avatarUrl, String userId) {
        return portalApi(EscardApi.class).getWotewodeSecurityUrl(cardNo, realName, studentNumber, avatarUrl, userId);
    }

    /**
     * The security-guard page of a provider "6" card on the area portal: card type (1 TianBo
     * card, 0 other), card number and the student's name as query parameters.
     */
    public String getSecurityUrl(int cardType, String cardNo, String realName) {
        // Uri.Builder percent-encodes each value, so a name with spaces or non-ASCII letters stays
        // a single parameter. Example: cardType 1 and cardNo A1 give
        // <portal>/escard/guard?cardType=1&cardNo=A1&name=<encoded name>.
        return Uri.parse(UserInfoUtils.getPortalUrl() + "/escard/guard").buildUpon()
                .appendQueryParameter("cardType", String.valueOf(cardType))
                .appendQueryParameter("cardNo", cardNo)
                .appendQueryParameter("name", realName)
                .build().toString();
    }

    /** The cached Wotewode answer (JSON) of the student, or "" when none is cached. */
    public String getCachedSecurityUrl(String studentNumber) {
        // The key is the prefix plus the student number, for example sp_escard_security_url_1001.
        // Each student has one entry, and a null number gives a key ending in null.
        return SpUtils.getString(KEY_SECURITY_URL + studentNumber, "");
    }

    public void saveSecurityUrl(String studentNumber, String json) {
        // Stores the JSON as given, with no timestamp of its own, and a later save replaces the
        // earlier one. Any expiry check relies on the cacheTime inside the saved answer.
        SpUtils.putString(KEY_SECURITY_URL + studentNumber, json);
    }
}
