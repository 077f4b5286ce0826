/*
 * Gathers share parameters in ShareContent and turns them into Umeng share media objects (web
 * page, image, music, video) through package-private build methods. Umeng's UMShareListener events
 * are relayed to app callbacks through SoftReference holders, so a callback that has been
 * collected simply stops receiving events. One holder reports the platform as a string code and
 * also treats a popup dismissal as a cancel. The other reports a Platform value chosen once from
 * the SHARE_MEDIA given at construction.
 */
package com.valrivel.umeng;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.PopupWindow;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

import java.io.File;
import java.lang.ref.SoftReference;

public final class ShareUtils {

    /**
     * Mutable holder; title and description start as empty strings, while url, link, iconUrl and
     * thumb start null, so builders may see null for those.
     */
    public static final class ShareContent {

        private final Context context;
        private String title;
        private String iconUrl;
        private UMImage thumb;
        private String description;
        private String url;
        private String link;

        public ShareContent(Context context) {
            this.context = context;
            title = "";
            description = "";
        }

        public String getLink() {
            return link;
        }

        public Context getContext() {
            return context;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public UMImage getThumb() {
            return thumb;
        }

        public void setThumb(UMImage thumb) {
            this.thumb = thumb;
        }

        public void setLink(String link) {
            this.link = link;
        }

        /**
         * 设置分享图标
         */
        public void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        /**
         * 设置资源标题
         * @param heading 标题
         */
        public void setHeading(String heading) {
            // Writes the same field as setTitle, so whichever is called last wins; setTargetUrl
            // and setSummary likewise share url and description.
            this.title = heading;
        }

        /**
         * 设置跳转链接
         * @param targetUrl 链接
         */
        public void setTargetUrl(String targetUrl) {
            this.url = targetUrl;
        }

        /**
         * 设置摘要
         * @param summary 摘要文字
         */
        public void setSummary(String summary) {
            this.description = summary;
        }

        /**
         * 获取摘要
         */
        public String getDescription() {
            return this.description;
        }

        /**
         * 获取跳转链接
         */
        public String getTargetUrl() {
            return this.url;
        }

        /**
         * 获取图标
         */
        public String getIconUrl() {
            return iconUrl;
        }

        /**
         * 设置缩略图，为空时不做修改
         * @param thumbUrl 图片url
         */
        public void setThumbUrl(String thumbUrl) {
            // Null or empty input keeps any earlier thumb, whether it came from a URL, a resource
            // id or setThumb.
            if (!TextUtils.isEmpty(thumbUrl)) {
                this.thumb = new UMImage(context, thumbUrl);
            }
        }

        /**
         * 设置资源图片的id
         * @param id id
         */
        public void setThumbResId(int id) {
            this.thumb = new UMImage(context, id);
        }

        /**
         * url becomes the page link; thumb is attached only when set, while title and description
         * are always passed, empty by default.
         */
        UMWeb buildWeb() {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            if (thumb != null) {
                web.setThumb(thumb);
            }
            web.setDescription(description);
            return web;
        }

        /**
         * Picks the image source from url in order: http URL, base64 data URI, otherwise a local
         * file path.
         */
        UMImage buildImage() {
            if (UrlChecker.isHttpUrl(url)) {
                // Percent-encodes every character outside the allowed set and writes the result
                // back into url; a space becomes %20 while : / ? are kept, and since % is allowed,
                // a second call leaves %20 unchanged.
                url = Uri.encode(url, "-![.:/,%?&=]");
                return new UMImage(context, url);
            }

            if (UrlChecker.isBase64Image(url)) {
                String prefix = "data:image\\/\\w+;base64,"; // remove prefix
                // The regex matches a header such as data:image/png;base64, and only the first
                // match is stripped, leaving the raw payload.
                String content = url.replaceFirst(prefix, "");
                byte[] bytes = Base64.decode(content, Base64.DEFAULT);
                // decodeByteArray returns null when the bytes are not a decodable image, and that
                // null is passed on to UMImage.
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                return new UMImage(context, bitmap);
            }
            // Any other value is wrapped as a File without checking that it exists.
            return new UMImage(context, new File(url));
        }

        UMusic buildMusic() {
            UMusic music = new UMusic(url);
            music.setTitle(title);
            // Unlike buildWeb, thumb is passed even when null; buildVideo does the same.
            music.setThumb(thumb);
            music.setDescription(description);
            // The same url serves as both the audio source and the target link.
            music.setmTargetUrl(url);
            return music;
        }

        UMVideo buildVideo() {
            UMVideo video = new UMVideo(url);
            video.setTitle(title);
            video.setThumb(thumb);
            video.setDescription(description);
            return video;
        }
    }

    /**
     * Platform arrives as the string code from toPlatformCode; only onSuccess must be implemented,
     * since failure and cancel default to doing nothing.
     */
    public interface ShareCallback {
        void onSuccess(String platform);

        default void onFailure(String platform, Throwable t) {

        }

        default void onCancel(String platform) {

        }

    }

    /**
     * Same contract as ShareCallback, but the platform is a Platform value fixed when the holder
     * was built.
     */
    public interface PlatformShareCallback {
        void onSuccess(Platform platform);

        default void onFailure(Platform platform, Throwable t) {

        }

        default void onCancel(Platform platform) {

        }

    }

    /**
     * 以软引用持有分享回调，回调对象被回收后不再回调
     */
    public static final class WeakShareCallback extends SoftReference<ShareCallback> implements PopupWindow.OnDismissListener, UMShareListener {

        WeakShareCallback(ShareCallback callback) {
            super(callback);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) { }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // get() returns null once the referent is cleared, and the event is then dropped;
            // every relay method uses this check.
            ShareCallback callback = get();
            if (callback != null) {
                callback.onSuccess(toPlatformCode(platform));
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ShareCallback callback = get();
            if (callback != null) {
                callback.onFailure(toPlatformCode(platform), t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ShareCallback callback = get();
            if (callback != null) {
                callback.onCancel(toPlatformCode(platform));
            }
        }

        /**
         * Maps the SHARE_MEDIA name to a code, for example wxtimeline gives "2"; any unlisted name
         * gives "0".
         */
        public String toPlatformCode(SHARE_MEDIA platform) {
            switch (platform.getName()) {
                case "wxsession":
                    return "1";
                case "wxtimeline":
                    return "2";
                case "qq":
                    return "3";
                case "qzone":
                    return "4";
            }
            return "0";
        }

        @Override
        public void onDismiss() {
            // A dismissed popup reports a cancel with code "0", the same code as an unlisted
            // platform, so receivers cannot tell the two apart.
            ShareCallback callback = get();
            if (callback != null) {
                callback.onCancel("0");
            }
        }
    }

    public static final class WeakPlatformShareCallback extends SoftReference<PlatformShareCallback> implements UMShareListener {

        /**
         * Set only by the SHARE_MEDIA constructor and sent to every callback, whatever SHARE_MEDIA
         * the event methods receive.
         */
        private Platform platform;

        WeakPlatformShareCallback(SHARE_MEDIA share, PlatformShareCallback callback) {
            super(callback);
            switch (share) {
                case WEIXIN:
                    platform = Platform.WECHAT;
                    break;
                case WEIXIN_CIRCLE:
                    platform = Platform.CIRCLE;
                    break;
                case QQ:
                    platform = Platform.QQ;
                    break;
                case QZONE:
                    platform = Platform.QZONE;
                    break;
                case DINGTALK:
                    platform = Platform.DINGTALK;
                    break;
                default:
                    // Only the five listed share targets are accepted; any other SHARE_MEDIA makes
                    // construction throw.
                    throw new IllegalStateException("are you ok?");
            }
        }

        WeakPlatformShareCallback(PlatformShareCallback callback) {
            super(callback);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) { }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            PlatformShareCallback callback = get();
            if (callback != null) {
                callback.onSuccess(this.platform);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            PlatformShareCallback callback = get();
            if (callback != null) {
                callback.onFailure(this.platform, t);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            PlatformShareCallback callback = get();
            if (callback != null) {
                callback.onCancel(this.platform);
            }
        }
    }
}
