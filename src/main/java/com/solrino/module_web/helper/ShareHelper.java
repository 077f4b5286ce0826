/*
 * Shares a ShareExtra either to an external platform through the Umeng share helper or to the
 * app's class group through a server request. shareToPlatform chooses between them by platform id.
 * shareToClassGroup builds the class list: a teacher picks classes in a dialog, while a student
 * uses their own class. submitClassShare then turns the extra and the classes into a BjqRequest,
 * posts it through ShareRepository, and reports the result by toast and through the optional
 * ShareCallback.
 */
package com.solrino.module_web.helper;

import android.app.Activity;
import android.text.TextUtils;

import com.lxj.xpopup.XPopup;
import com.solrino.module_web.repository.ShareRepository;
import com.solrino.module_web.share.widget.ShareClassDilaog;
import com.valrivel.lib_base.bean.BjqRequest;
import com.valrivel.lib_base.bean.ShareBjqReqResult;
import com.valrivel.lib_base.bean.ShareClassInfo;
import com.valrivel.lib_base.bean.ShareExtra;
import com.valrivel.lib_base.bean.StudentDetailInfo;
import com.valrivel.lib_base.bean.TeacherDetailInfo;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.umeng.ShareUtils.ShareContent;
import com.valrivel.utils.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ShareHelper {
    /**
     * shareId 5 means the class group and bypasses Umeng with no callback. Every other id is
     * passed to the Umeng share helper as a string.
     */
    public static void shareToPlatform(Activity activity, ShareExtra extra, int shareId) {
        if (shareId == 5) {
            shareToClassGroup(activity, extra, null);
            return;
        }
        // The extra's type number goes into the icon URL field as text, while the extra's icon URL
        // becomes the thumbnail.
        ShareContent shareContent = new ShareContent(activity);
        shareContent.setUrl(extra.getPageUrl());
        shareContent.setIconUrl(String.valueOf(extra.getType()));
        shareContent.setTitle(extra.getSharetitle());
        shareContent.setDescription(extra.getDesc());
        shareContent.setThumbUrl(extra.getIconUrl());
        // Each outcome only shows a toast and the caller gets no callback; on failure the toast
        // shows the throwable's message.
        com.valrivel.umeng.ShareHelper.shareTo(activity, String.valueOf(shareId), shareContent, new com.valrivel.umeng.ShareUtils.ShareCallback() {
            @Override
            public void onSuccess(String msg) {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onFailure(String msg, Throwable error) {
                ToastUtils.show(error.getMessage());
            }

            @Override
            public void onCancel(String msg) {
                ToastUtils.show("分享取消");
            }
        });
    }


    /**
     * 分享到班级圈
     *
     * @param activity 当前activity
     * @param extra 分享参数
     * @param callback 分享结果回调
     */
    public static void shareToClassGroup(Activity activity, ShareExtra extra,
                                   ShareCallback callback
    ) {
        // Teachers pick from all their classes in a dialog; students share at once to the single
        // class in their own profile.
        if (ShareHelper.isTeacherApp()) {
            List<TeacherDetailInfo.Data.ClassInfo> teacherClassList =UserInfoUtils.getTeacherClassList();
            // No classes means a toast and no dialog.
            if (teacherClassList == null || teacherClassList.size() <= 0) {
                ToastUtils.show("暂无班级信息");
                return;
            }

            List<ShareClassInfo> classList = new ArrayList<>();
            for (int i = 0; i < teacherClassList.size(); i++) {
                TeacherDetailInfo.Data.ClassInfo classInfo = teacherClassList.get(i);
                ShareClassInfo shareClassInfo = new ShareClassInfo();
                shareClassInfo.setGradeName(classInfo.getGradeName());
                shareClassInfo.setClassId(classInfo.getClassId());
                shareClassInfo.setClassName(classInfo.getClassName());
                classList.add(shareClassInfo);
            }

            ShareClassDilaog shareClassDilaog = new ShareClassDilaog(activity,
                                                                     classList
            );
            shareClassDilaog.setOnButtonClick(new ShareClassDilaog.ShareClassDialogListener() {

                @Override
                public void onConfirm(List<ShareClassInfo> infoList) {
                    List<ShareClassInfo> selectClass = new ArrayList<>();
                    for (int i = 0; i < infoList.size(); i++) {
                        ShareClassInfo bean = infoList.get(i);
                        if (bean.isChecked()) {
                            selectClass.add(bean);
                        }
                    }
                    if (selectClass.size() == 0) {
                        ToastUtils.show("请选择班级");
                    }
                    else {
                        submitClassShare(selectClass, extra, callback);
                        // The dialog closes right after the request is started, before its result
                        // arrives.
                        shareClassDilaog.dismiss();
                    }
                }

                @Override
                public void onExit() {
                    // do nothing
                }
            });

            // The dialog closes only through its own buttons, not by a touch outside it.
            new XPopup.Builder(activity)
                    .dismissOnTouchOutside(false)
                    .dismissOnTouchOutside(false)
                    .asCustom(shareClassDilaog)
                    .show();
        }
        else {
            StudentDetailInfo studentDetailInfo = UserInfoUtils.getStudentDetail();
            // A student with an empty class id gets a toast and nothing is sent.
            if (TextUtils.isEmpty(studentDetailInfo.getClassId())) {
                ToastUtils.show("暂无班级信息");
                return;
            }

            ShareClassInfo shareClassInfo = new ShareClassInfo();
            shareClassInfo.setGradeName(studentDetailInfo.getGradeName());
            shareClassInfo.setClassId(studentDetailInfo.getClassId());
            shareClassInfo.setClassName(studentDetailInfo.getClassName());

            List<ShareClassInfo> classList = new ArrayList<>();
            classList.add(shareClassInfo);

            submitClassShare(classList, extra, callback);
        }
    }
    /**
     * 分享到班级
     *
     * @param classList 选中班级
     * @param extra 分享参数
     * @param callback 分享结果回调
     */
    private static void submitClassShare(List<ShareClassInfo> classList, ShareExtra extra,
                                  ShareCallback callback
    ) {

        // The request carries the class list plus content, source, URLs, poster and title taken
        // from the extra.
        BjqRequest shareBean = new BjqRequest();
        shareBean.setClassList(classList);

        // A share source of -1 means it is derived from resId: with no resId the description
        // becomes the content and the source is 5; with a resId the content is fixed text and the
        // source is 4.
        if (extra.getShareSource() == -1) {
            shareBean.setContent(TextUtils.isEmpty(extra.getResId()) ? extra.getDesc() :
                                         "App分享的班级圈");
            shareBean.setShareSource(TextUtils.isEmpty(extra.getResId()) ? 5 : 4);
        }
        else {

            // An explicit source is used as given; source 4 gets the fixed text, and any other
            // source gets the description.
            shareBean.setContent((extra.getShareSource() == 4) ? "App分享的班级圈" : extra.getDesc());
            shareBean.setShareSource(extra.getShareSource());
        }

        shareBean.setResourceMobileUrl(extra.getPageUrl());
        // Without a page URL the resource is sent as a file, its code taken from resId and its
        // extension field from filename.
        if (TextUtils.isEmpty(extra.getPageUrl())) {
            BjqRequest.OtherFile otherFile = new BjqRequest.OtherFile();
            otherFile.setFileCode(extra.getResId());
            otherFile.setFileExt(extra.getFilename());
            shareBean.setOtherFile(otherFile);
        }
        shareBean.setResourcePosterUrl(extra.getIconUrl());
        shareBean.setResourceName(extra.getSharetitle());

        // The request runs on Schedulers.newThread(), and results are observed on the main
        // thread, where the toasts and callbacks run.
        ShareRepository.getInstance().requestShare(shareBean)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    // A stream error counts as failure: a toast with the error text, then
                    // onShareFailure if a callback was given.
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show("分享出错：" + e.getMessage());
                        if (callback != null) {
                            callback.onShareFailure();
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Object o) {
                        // The repository stream is untyped here, so each item is cast to
                        // ShareBjqReqResult; any other type would throw a ClassCastException.
                        ShareBjqReqResult result = (ShareBjqReqResult) o;
                        handleResult(result);
                    }

                    // Only code 0 counts as success. Any other code is a refusal: its message is
                    // shown and onShareFailure fires, as on a stream error.
                    public void handleResult(ShareBjqReqResult ret) {
                        int code = ret.getCode();
                        // The code, message and data are logged together for every reply.
                        Logger.log(new Object[]{"分享:::" + code + ret.getMessage() + ret.getData()});
                        if (code == 0) {
                            ToastUtils.show("分享成功");
                            if (callback != null) {
                                callback.onShareSuccess();
                            }
                        } else {
                            ToastUtils.show("分享失败：" + ret.getMessage());
                            if (callback != null) {
                                callback.onShareFailure();
                            }
                        }
                    }
                });
    }

    /**
     * Optional result hooks for a class-group share; shareToPlatform passes null, so only direct
     * callers of shareToClassGroup receive them.
     */
    public interface ShareCallback{
        void onShareSuccess();
        void onShareFailure();
    }

    /**
     * 是否是老师端
     */
    private static boolean isTeacherApp() {
        // Teacher or student mode comes from the app-wide configuration and is read on every call.
        return AppConfig.getInstance().getConfig().isTeacherApp();
    }
}
