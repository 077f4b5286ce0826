/*
 * Implements VideoService at the ARouter path declared on the class. It turns report requests into
 * subscriptions on UbiDataReporter Observables and shows UbiSuccessPop dialogs. Each report
 * subscribes on a new thread, where the blocking HTTP exchange runs, and observes on the main
 * thread, where results reach the UI, LiveBus and the login service. setReportBaseUrl writes the
 * base URL that both reports read, so it has to be called first; otherwise reportUbi returns no
 * Observable.
 */
package com.valrivel.module_video.presenter;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.valrivel.lib_base.bean.UbiApiResult;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.listener.DismissListener;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.service.VideoService;
import com.valrivel.lib_log.Logger;
import com.valrivel.module_video.api.UbiDataReporter;
import com.valrivel.module_video.widget.UbiSuccessPop;
import com.valrivel.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

@Route(path = "/router_module_video/service_video")
public class VideoResultHandler implements VideoService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void reportVideoInfo(final Context context, VideoExtraInfo extraInfo) {
        // The catch also covers the NullPointerException raised when reportVideoInfo returns null
        // because no base URL is set, in which case nothing is reported.
        try {
            UbiDataReporter.reportVideoInfo(extraInfo).observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.newThread())
                    .subscribe(new Observer() {
                @Override
                public void onSubscribe(Disposable d) {

                }

                @Override
                public void onNext(Object value) {
                    UbiApiResult result = (UbiApiResult) value;
                    // Only a result of "1" shows the success popup, and only on a screen still open.
                    if (context instanceof Activity && ((Activity) context).isFinishing()) return;
                    if (result.getResult().equals("1")) {
                        showUbiSuccess(context, result.getCount());
                    }
                }

                // Stream errors end here and are dropped without any log or message.
                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }
            });
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }

    /**
     * Uses the parsed count as the popup's starting number. A null or non-numeric countStr throws
     * NumberFormatException, which is caught, so no popup appears. The popup gets a fixed title,
     * type 3 and no dismiss listener.
     */
    public static void showUbiSuccess(Context context, String countStr) {
        try {
            final int fromValue = Integer.valueOf(countStr);
            new XPopup.Builder(context)
                    .hasShadowBg(true)
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asCustom(new UbiSuccessPop(context, "恭喜学习完成", fromValue, 3, null))
                    .show();
        } catch (NumberFormatException exp) {
            exp.printStackTrace();
        }
    }


    @Override
    public void reportUbi(final int uberCount, final String tag, String username, String utType,
                                String areaCode, String accessType, String content, String referer,
                                int sysType, String info, int num) {
        // Unlike reportVideoInfo, this call has no guard if UbiDataReporter.reportUbi returns null.
        UbiDataReporter.reportUbi(username, utType, areaCode, accessType, content, referer,
                sysType, info, num).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Object value) {
                // The tag prefixes every log line, so calls with different tags can be told apart.
                Logger.log(tag + ":onNext");
                UbiApiResult result = (UbiApiResult) value;
                Logger.log(tag + ":onNext:" + result.getAd() + "," + result.getResult() + "," + result.getCount() + "," + result.getInfo());
                // On "1", only uberCount 2 does anything: post the count after 100 ms, then report
                // the dk result; any other result shows the server's info text.
                if (result.getResult().equals("1")) {
                    if (uberCount == 2) {
                        // Posts under the shared key lb_key_uber_sign_count_get, then asks the
                        // login service at its ARouter path to report the dk result.
                        LiveBus.get("lb_key_uber_sign_count_get", String.class).postDelay(
                                String.valueOf(result.getCount()), 100L);

                        ((UserService) ARouter.getInstance().build(
                                "/router_module_login/service_login").navigation()).reportDkResult();
                    }
                } else {
                    ToastUtils.show(result.getInfo());
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only logged, and the user sees nothing.
                Logger.log(tag + ":onError");
            }

            @Override
            public void onComplete() {
                Logger.log(tag + ":onComplete");
            }
        });
    }

    @Override
    public void showUbiSuccessPopup(Context context, String videoInfo, int ubiCount, int ubierType,
                                   final DismissListener dismissListener) {
        // Unlike showUbiSuccess, this takes the text, count and type from the caller and passes
        // dismissal on to the given listener.
        new XPopup.Builder(context)
                .hasShadowBg(true)
                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                .asCustom(new UbiSuccessPop(context, videoInfo, ubiCount, ubierType, new UbiSuccessPop.UbiSuccessPopListener() {
                    @Override
                    public void onDismissed() {
                        // A null dismissListener is allowed, and dismissal then does nothing
                        // further.
                        if(dismissListener != null) {
                            dismissListener.onDismiss();
                        }
                    }
                }))
                .show();
    }

    @Override
    public void setReportBaseUrl(String url) {
        // Sets the static base URL shared by every report that UbiDataReporter builds.
        UbiDataReporter.setBaseUrl(url);
    }

}
