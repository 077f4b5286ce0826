/*
 * Adapts the social SDK's authorization callbacks to the smaller AuthCallback API.
 * WeakAuthListener maps the SDK media to a Platform once, when it is built. It holds the caller's
 * callback only through a weak reference, and on completion wraps the SDK's result map in a
 * UserInfo. Events that arrive after the callback has been collected are dropped.
 */
package com.valrivel.umeng;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class AuthHelper {

    /**
     * Receives authorization results. Only onComplete must be implemented; onError and onCancel do
     * nothing by default.
     */
    public interface AuthCallback {
        void onComplete(Platform platform, UserInfo userInfo);

        default void onError(Platform platform, Throwable throwable) {

        }

        default void onCancel(Platform platform) {

        }
    }

    /**
     * 授权回调
     */
    public static final class WeakAuthListener extends WeakReference<AuthCallback> implements UMAuthListener {

        /**
         * Resolved once in the constructor, so every event reports this Platform whatever media
         * the SDK passes back.
         */
        private final Platform platform;

        /**
         * Only QQ and WEIXIN are accepted. Any other media throws IllegalStateException, so
         * building a listener for it fails at once.
         */
        WeakAuthListener(SHARE_MEDIA media, AuthCallback callback) {
            super(callback);
            switch (media) {
                case QQ:
                    platform = Platform.QQ;
                    break;
                case WEIXIN:
                    platform = Platform.WECHAT;
                    break;
                default:
                    throw new IllegalStateException("are you ok?");
            }
        }

        @Override
        public void onStart(SHARE_MEDIA media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
            // get() returns null once the callback has been garbage-collected, and the result is
            // then silently dropped. onError and onCancel follow the same pattern.
            AuthCallback callback = get();
            if (callback != null) {
                callback.onComplete(platform, new UserInfo(map));
            }
        }

        @Override
        public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
            AuthCallback callback = get();
            if (callback != null) {
                callback.onError(platform, throwable);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA media, int action) {
            AuthCallback callback = get();
            if (callback != null) {
                callback.onCancel(platform);
            }
        }
    }

    public static final class UserInfo {

        private final String unionId;
        private final String name;
        private final String openId;
        private final String gender;
        private final String iconUrl;
        private final String accessToken;

        /**
         * Copies six values by key from the SDK result map. A key that is absent leaves its field
         * null.
         */
        UserInfo(Map<String, String> map) {
            unionId = map.get("unionid");
            name = map.get("name");
            openId = map.get("openid");
            gender = map.get("gender");
            iconUrl = map.get("iconurl");
            accessToken = map.get("accessToken");
        }

        public String getName() {
            return name;
        }

        public String getGender() {
            return gender;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getOpenId() {
            return openId;
        }

        public String getUnionId() {
            return unionId;
        }

        public String getAccessToken() {
            return accessToken;
        }

        /**
         * True only when gender equals the fixed string exactly. A null or any other gender gives
         * false.
         */
        public boolean isMale() {
            return "男".equals(gender);
        }
    }
}
