/*
 * Plays a video through a PlayController and adds behaviour configured by the launching intent: a
 * title bar with a more action, optional back, right-menu and completion events, a resume prompt,
 * and reporting of watched time points through UbiDataReporter. getExtendIntentData parses the
 * extras into fields, and addControllerView builds the controls from them. The controller's
 * progress callback fills watchedSeconds, and that decides when a pending time point is reported.
 * A successful report runs a staggered icon animation that adds the returned count to the number
 * in the title bar. fetchUbiCount sets the starting value of that number, and both network calls
 * deliver their results on the main thread.
 */
package com.valrivel.module_video.ui.parent;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lxj.xpopup.XPopup;
import com.valrivel.autosize.internal.CancelAdapt;
import com.valrivel.common.network.ApiServiceFactory;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.bean.UbiApiResult;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.service.ShareService;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_video.callback.StateChangeCallback;
import com.valrivel.lib_video.callback.TitleViewCallBack;
import com.valrivel.lib_video.listener.OnInternalListener;
import com.valrivel.lib_video.listener.VideoInternalHold;
import com.valrivel.lib_video.player.controller.PlayController;
import com.valrivel.lib_video.ui.activity.BaseVideoActivity;
import com.valrivel.lib_video.ui.widget.CompleteDelayView;
import com.valrivel.lib_video.ui.widget.TitleViewParent;
import com.valrivel.lib_video.ui.widget.VodControlViewParent;
import com.valrivel.module_video.R;
import com.valrivel.module_video.api.CreditApiService;
import com.valrivel.module_video.api.UbiDataReporter;
import com.valrivel.module_video.bean.EventListBean;
import com.valrivel.module_video.presenter.VideoResultHandler;
import com.valrivel.module_video.widget.EventCommonDilaog;
import com.valrivel.module_video.widget.EventCommonDilaogShici;
import com.valrivel.module_video.widget.NoCompleteDilaog;
import com.valrivel.utils.SoundPlayer;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Route(path = "/Media/pvideo")
public class VideoParentActivity extends BaseVideoActivity<PlayController> implements CancelAdapt {
    TitleViewParent titleView;
    /**
     * Read from the showHint extra; only the value 1 turns on the resume prompt in onCreate and
     * the exit prompt in handleBack.
     */
    int showHint = 0;
    protected VideoExtraInfo videoExtraInfo;
    /**
     * Guards playCompleted so the add-on report is sent at most once per activity instance, even
     * if the video reaches its end again.
     */
    boolean addOnPlayed = false;
    /**
     * Time points in seconds that are still unreported; each is removed once reported, and the
     * list stays null when the ubTimePoint extra is empty.
     */
    List<Integer> timePoints;
    String timePointParams;
    /**
     * Number of icons created by addUbiIcons and animated by playUbiAnimation; the icons take view
     * ids 0 up to this count minus one.
     */
    int ubiIconCount = 3;
    /**
     * Maps each time point to the seconds from just after the previous point up to itself; most of
     * that range must have been watched before the point counts.
     */
    HashMap<Integer, HashSet<Integer>> timePointSets = new HashMap<>();
    /**
     * Every whole second that a progress tick has reported; seconds jumped over by a seek never
     * enter it.
     */
    HashSet<Integer> watchedSeconds = new HashSet<>();
    EventListBean backEvent;
    EventListBean rtMenuEvent;
    EventListBean completeEvent;
    List<MoreActionItem> moreActions;
    /**
     * The most seconds of a point's range that may be missing from watchedSeconds while the point
     * still counts.
     */
    int ubiThreshold = 2;
    boolean moreEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests the current count shown in the title bar; it does nothing when the
        // ubTimePointParams extra is empty.
        fetchUbiCount();
        startPlay();
        // The resume prompt appears only when playback starts from a saved position and showHint
        // is 1.
        if (seekTime != 0 && showHint == 1) {
            showReplayDialog();
        }
    }

    @Override
    protected void getExtendIntentData(Intent intent) {
        showHint = intent.getIntExtra("showHint", 0);
        videoExtraInfo = (VideoExtraInfo) intent.getSerializableExtra("video_extra_info");
        if (videoExtraInfo != null) {
            // The access token from the extra info replaces the inherited accessToken field.
            accessToken = videoExtraInfo.getAccessToken();
        }
        String moreActionString = intent.getStringExtra("moreActionString");
        String eventListString = intent.getStringExtra("eventList");
        String ubTimePoint = intent.getStringExtra("ubTimePoint");
        // The extra is a slash-separated list of seconds; for "30/60/90", timePoints becomes [30,
        // 60, 90] and the ranges are 1..30, 31..60 and 61..90.
        if (!TextUtils.isEmpty(ubTimePoint)) {
            timePoints = new ArrayList<>();
            String[] arrs = ubTimePoint.split("/");
            for (int i = 0; i < arrs.length; i++) {
                try {
                    int tp = Integer.valueOf(arrs[i]);
                    timePoints.add(tp);
                    HashSet<Integer> seconds = new HashSet<>();
                    // The range starts one past the previous piece, so points are expected to
                    // ascend; a point not above the previous one gets an empty range and passes
                    // the threshold test as soon as it is reached.
                    int begin = i == 0 ? 1 : Integer.valueOf(arrs[i - 1]) + 1;
                    for (int b = begin; b <= tp; b++) {
                        seconds.add(b);
                    }
                    timePointSets.put(tp, seconds);
                } catch (Exception e) {
                    // A piece that is not an integer throws and is caught, so the loop goes on
                    // with the next piece.
                    e.printStackTrace();
                }
            }
        }

        // Kept as raw JSON text; fetchUbiCount and addUbiCoins parse it again on every use.
        timePointParams = intent.getStringExtra("ubTimePointParams");

        if (!TextUtils.isEmpty(moreActionString)) {
            parseMoreActions(moreActionString);
        }

        if (!TextUtils.isEmpty(eventListString)) {
            List<EventListBean> eventLists = new ArrayList<>();
            try {
                // Every entry needs eventType, viewType and an object viewStyle, and a missing key
                // throws. The throw also skips the assignment loop below, so one bad entry leaves
                // all three events unset.
                JSONArray eventListJsonArr = new JSONArray(eventListString);
                for (int i = 0; i < eventListJsonArr.length(); i++) {
                    JSONObject eventObject = (JSONObject) eventListJsonArr.get(i);
                    EventListBean eventListBean = new EventListBean();
                    eventListBean.setEventType(eventObject.getString("eventType"));
                    eventListBean.setViewType(eventObject.getString("viewType"));
                    eventListBean.setViewStyle(eventObject.getJSONObject("viewStyle"));
                    eventLists.add(eventListBean);
                }
                // When several entries share an eventType, the last one wins; unknown types are
                // ignored.
                for (int i = 0; i < eventLists.size(); i++) {
                    EventListBean eventListBean = eventLists.get(i);
                    if (eventListBean.getEventType().equals("e_back")) {
                        backEvent = eventListBean;
                    } else if (eventListBean.getEventType().equals("e_rtMenu")) {
                        rtMenuEvent = eventListBean;
                    } else if (eventListBean.getEventType().equals("e_complete")) {
                        completeEvent = eventListBean;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Offers to start over from the beginning when playback resumed from a saved position.
     */
    private void showReplayDialog() {
        NoCompleteDilaog dialog = new NoCompleteDilaog(this, NoCompleteDilaog.TYPE_RESTART, new NoCompleteDilaog.NoCompleteDilaogListener() {
            @Override
            public void onExit() {
                // Exit clears the resume position and restarts from the beginning (the seek to 0
                // undoes a resume seek already made), while onOk keeps playback where it resumed.
                seekTime = 0L;
                startPlay();
                mVideoView.seekTo(0);
            }

            @Override
            public void onOk() {
            }
        });
        new XPopup.Builder(this)
                .asCustom(dialog)
                .show();
    }

    private void showExitDialog() {
        NoCompleteDilaog dialog = new NoCompleteDilaog(this, NoCompleteDilaog.TYPE_DEFAULT, new NoCompleteDilaog.NoCompleteDilaogListener() {
            @Override
            public void onExit() {
                finish();
            }

            @Override
            public void onOk() {
                mVideoView.resume();
            }
        });
        new XPopup.Builder(this)
                .asCustom(dialog)
                .show();
        // Playback is held while the prompt is open; onOk resumes it and onExit finishes the
        // activity.
        mVideoView.pause();
    }

    private void parseMoreActions(String moreActionString) {

        if (TextUtils.isEmpty(moreActionString)) {
            moreEnabled = false;
            return;
        }

        // moreEnabled starts false and is set for a non-empty array, the only case in which
        // moreActions is created.
        try {
            JSONArray moreActionJsonArr = new JSONArray(moreActionString);
            if (moreActionJsonArr.length() > 0) {
                moreEnabled = true;
                moreActions = new ArrayList<>();
                for (int i = 0; i < moreActionJsonArr.length(); i++) {
                    // Missing string keys become empty strings through optString, while extra is
                    // set only when that key is present.
                    JSONObject option = moreActionJsonArr.optJSONObject(i);
                    MoreActionItem moreActionItem = new MoreActionItem();
                    moreActionItem.setId(option.optString("id"));
                    moreActionItem.setTitle(option.optString("title"));
                    moreActionItem.setIcon(option.optString("icon"));
                    moreActionItem.setType(option.optString("type"));
                    moreActionItem.setUrl(option.optString("url"));
                    moreActionItem.setIcon_black(option.optString("icon_black"));
                    if (option.has("extra")) {
                        moreActionItem.setExtra(option.optJSONObject("extra"));
                    }
                    moreActions.add(moreActionItem);
                }
            } else {
                moreEnabled = false;
            }
        } catch (JSONException e) {
            // Only the JSONArray constructor can throw here, so invalid text leaves moreEnabled
            // false and moreActions null.
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_parent_video;
    }

    @Override
    public void findView() {
        mVideoView = findViewById(R.id.videoView);
    }

    @Override
    public PlayController createController() {
        // The controller takes the inherited playTime, and its progress callback drives the
        // time-point check.
        PlayController controller = new PlayController(this, mVideoView, playTime);
        controller.setAdaptCutout(false);
        controller.setOnPlayCallBack(new PlayController.OnPlayCallBack() {
            @Override
            public void onTimeProgress(int duration, int position) {
                Logger.log("vp::onTimeProgress:duration:" + duration + ",position:" + position);
                // Progress arrives in milliseconds and is truncated to whole seconds, so 60999 ms
                // counts as second 60. Several ticks within one second add the same entry.
                int posSecond = position / 1000;
                Logger.log("vp::onTimeProgress:position/100:" + posSecond);
                watchedSeconds.add(posSecond);
                // The check runs only on a tick whose second equals a pending point; if no tick
                // lands on that exact second, the point stays pending.
                if (timePoints != null && timePoints.contains(posSecond)) {
                    HashSet<Integer> secondSetForPoint = timePointSets.get(posSecond);
                    HashSet<Integer> secondSetIntersect = intersectWatched(secondSetForPoint);
                    // Example with points 30 and 60: the range for 60 is 31..60, 30 seconds. If 28
                    // of them were seen, 30 - 28 = 2 is within ubiThreshold and the point is
                    // reported. A seek that skipped ten of them leaves the point pending until a
                    // later pass has seen enough.
                    if ((secondSetForPoint.size() - secondSetIntersect.size()) <= ubiThreshold) {
                        // A point is rewarded once: later ticks of the same second, a replay or a
                        // seek back do not report it again.
                        timePoints.remove(Integer.valueOf(posSecond));
                        // The point is already removed before the request, so a failed report is
                        // not sent again for that point.
                        addUbiCoins(posSecond);
                    }
                }
            }
        });
        return controller;
    }

    /**
     * Copies the range before retainAll so the stored range stays intact; the result holds the
     * seconds of the range that were watched.
     */
    private HashSet<Integer> intersectWatched(HashSet<Integer> secondSetForPoint) {
        HashSet<Integer> intersectResult = new HashSet<>();
        intersectResult.addAll(secondSetForPoint);
        intersectResult.retainAll(watchedSeconds);
        return intersectResult;
    }

    /**
     * 显示控制器，控制器是可拔插的
     */
    @Override
    public void addControllerView() {
        mVideoView.setVideoController(mPlaycontroller);
        mPlaycontroller.show();
        titleView = new TitleViewParent(this);
        titleView.setTitle(mTitle);
        titleView.setShowTitleBar(true);
        // Both title-bar buttons follow the same paths as the system back key and the share
        // action.
        titleView.setTitleListener(new TitleViewCallBack() {
            @Override
            public void backOperation() {
                handleBack();
            }

            @Override
            public void moreOperation() {
                openShareDialog();
            }
        });

        // The icons go into the title view's root layout once here and are reused by every
        // animation.
        addUbiIcons();

        // The more button is hidden only when parseMoreActions found no items.
        if (!moreEnabled) {
            titleView.setShowMore(false);
        }

        //将各个控件注入到控制器中
        mPlaycontroller.addControlComponent(titleView);
        //准备播放界面
        mPlaycontroller.addPrepareView();
        //点击，进度控制
        VodControlViewParent vodControlView = new VodControlViewParent(this);
        mPlaycontroller.addControlComponent(vodControlView);
        //手势
        mPlaycontroller.addGestureView();
        //音频背景View
        audioBackgroundView = mPlaycontroller.addAudioBackgroundView();
        setAudioModeUI(isAudioMode);

        // A completion event takes the place of the default complete view. If its style is not
        // style_delay_action, or its viewStyle lacks a key, no completion view is added at all.
        if (completeEvent != null) {
            JSONObject eventViewStyle = completeEvent.getViewStyle();
            try {
                if (eventViewStyle.getString("style_type").equals("style_delay_action")) {
                    String actionType = eventViewStyle.getString("actionType");
                    String delayMessage = eventViewStyle.getString("msg");
                    int delayTime = eventViewStyle.getInt("delay");
                    // msg and delay configure the countdown. When it ends, the activity finishes
                    // first, then any registered internal listener is told which actionType to
                    // open next.
                    CompleteDelayView delayView = new CompleteDelayView(this, delayMessage, delayTime, new CompleteDelayView.OnDelayTimeCallBack() {
                        @Override
                        public void onTimeEnd() {
                            mActivity.finish();
                            OnInternalListener onInternalListener = VideoInternalHold.getOnInternalListener();
                            if (onInternalListener != null) {
                                onInternalListener.onEnterNext(actionType);
                            }
                        }
                    });
                    mPlaycontroller.addControlComponent(delayView);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mPlaycontroller.addCompleteView();
        }

        // Right-menu content goes into the viewEventMore frame of the title view; viewType chooses
        // between a tappable text view and the count display.
        if (rtMenuEvent != null) {
            String viewType = rtMenuEvent.getViewType();
            if (viewType.equals("img_icon")) {
                try {
                    JSONObject eventViewStyle = rtMenuEvent.getViewStyle();
                    if (eventViewStyle.getString("style_type").equals("style_img")) {
                        JSONObject styleImgBtn = eventViewStyle.getJSONObject("img_btn");
                        String text = styleImgBtn.getString("text");
                        String actionType = styleImgBtn.getString("actionType");
                        View rtMenuView = LayoutInflater.from(mActivity).inflate(R.layout.view_beimo_rtmenu, null);
                        TextView textView = rtMenuView.findViewById(R.id.tvText);
                        textView.setText(text);
                        ((FrameLayout) titleView.findViewById(R.id.viewEventMore)).addView(rtMenuView);
                        rtMenuView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Only the enter_beimo action does anything on tap; other action
                                // types leave the view without effect.
                                if (actionType.equals("enter_beimo")) {
                                    mActivity.finish();
                                    OnInternalListener onInternalListener = VideoInternalHold.getOnInternalListener();
                                    if (onInternalListener != null) {
                                        onInternalListener.onEnterNext(actionType);
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (viewType.equals("img_text")) {
                try {
                    JSONObject eventViewStyle = rtMenuEvent.getViewStyle();
                    // getString on img_icon requires that key to exist; a missing one throws, and
                    // nothing is added.
                    if (eventViewStyle.getString("style_type").equals("style_img_text_ubi")) {
                        JSONObject styleImgBtn = eventViewStyle.getJSONObject("img_btn");
                        styleImgBtn.getString("img_icon");
                        View rtMenuView = LayoutInflater.from(mActivity).inflate(R.layout.video_view_ubi_rtmenu, null);
                        ((FrameLayout) titleView.findViewById(R.id.viewEventMore)).addView(rtMenuView);
                        // The frame stays hidden until fetchUbiCount gets a response and finds
                        // tvUbiNum under the title view, which makes it visible.
                        titleView.findViewById(R.id.viewEventMore).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        //错误界面
        mPlaycontroller.addErrorView(mTitle);


        mVideoView.setStateChangeListener(new StateChangeCallback() {
            @Override
            public void playCompleted() {
                // The add-on report goes out on the first completion only, and only when the extra
                // info has addOn equal to 1.
                if (!addOnPlayed && videoExtraInfo != null && videoExtraInfo.getAddOn() == 1) {
                    addOnPlayed = true;
                    VideoResultHandler videoResultHandler = new VideoResultHandler();
                    videoResultHandler.reportVideoInfo(VideoParentActivity.this, videoExtraInfo);
                }
            }

            @Override
            public void playPrepared() {

            }

            @Override
            public void playError(String errorMsg) {
                // Every player error triggers the inherited retry, and this class keeps no limit
                // on retries.
                retryPlay();
            }

            @Override
            public void playerFullScreen() {

            }

            @Override
            public void playerNormal() {

            }
        });
    }

    private void openShareDialog() {
        // Sharing happens only when exactly one more action exists and its url is the share dialog
        // route. Its extra object is passed on, and the share service is looked up by router path
        // on each call.
        if (moreActions != null && moreActions.size() == 1) {
            MoreActionItem item = moreActions.get(0);
            if (item.getUrl().equals("vcom://common/share/dialog")) {
                JSONObject extra = item.getExtra();
                ShareService shareService = (ShareService) ARouter.getInstance().build("/router_module_web/service_web").navigation();
                shareService.shareToPlatform(mActivity, "", "", extra);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    private void handleBack() {
        // A back event takes precedence until playback has completed once. If its viewType is not
        // dialog_common, the press is consumed and the activity stays open.
        if (backEvent != null && !mPlaycontroller.isHasCompleted()) {
            showBackEventDialog();
            return;
        }
        // Reached with no back event or after completion. Before the end, showHint 1 asks through
        // the exit prompt, otherwise the activity finishes at once. At or after completion, back
        // always finishes.
        if (!mPlaycontroller.isCompletedState() && mPlaycontroller.getPosition() < mPlaycontroller.getDuration() && !mPlaycontroller.isHasCompleted()) {
            if (backEvent != null) {
                showBackEventDialog();
            } else if (showHint == 1) {
                showExitDialog();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void showBackEventDialog() {
        if (backEvent.getViewType().equals("dialog_common")) {
            showEventDialog();
        }
    }

    private void showEventDialog() {
        // Every key read here must exist, both actionType values included. A missing key throws
        // and is caught, so no dialog shows and playback keeps running.
        JSONObject viewStyle = backEvent.getViewStyle();
        try {
            String title = viewStyle.getString("title");
            String msg = viewStyle.getString("msg");

            JSONObject btn_cancel = viewStyle.getJSONObject("btn_cancel");
            String cancel_text = btn_cancel.getString("text");
            btn_cancel.getString("actionType");
            String cancel_bg_color = btn_cancel.getString("btnBg");

            JSONObject btn_ok = viewStyle.getJSONObject("btn_ok");
            String ok_text = btn_ok.getString("text");
            btn_ok.getString("actionType");
            String ok_bg_color = btn_ok.getString("btnBg");

            String style_type = viewStyle.getString("style_type");
            // style_dialog_common shows the plain dialog with an empty image argument, and
            // style_dialog_poem adds bgImg and topImg; any other style shows nothing.
            if (style_type.equals("style_dialog_common")) {
                EventCommonDilaog dialog = new EventCommonDilaog(this, title, msg, ok_text, cancel_text, "", ok_bg_color, cancel_bg_color, new EventCommonDilaog.EventCommonDilaogListener() {
                    @Override
                    public void onConfirm() {
                        mVideoView.resume();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                new XPopup.Builder(this)
                        .asCustom(dialog)
                        .show();
                // Both dialogs pause after showing; confirm resumes playback and cancel finishes
                // the activity.
                mVideoView.pause();
            } else if (style_type.equals("style_dialog_poem")) {
                String bgImg = viewStyle.getString("bgImg");
                String topImg = viewStyle.getString("topImg");
                EventCommonDilaogShici dialog = new EventCommonDilaogShici(this, title, msg, ok_text, cancel_text, bgImg, ok_bg_color, cancel_bg_color, topImg, new EventCommonDilaogShici.EventCommonDilaogShiciListener() {
                    @Override
                    public void onConfirm() {
                        mVideoView.resume();
                    }

                    @Override
                    public void onCancel() {
                        finish();
                    }
                });
                new XPopup.Builder(this)
                        .asCustom(dialog)
                        .show();
                mVideoView.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onMusicVolumeChanged() {

    }

    private void addUbiIcons() {
        for (int i = 0; i < ubiIconCount; i++) {
            // The icons are stacked in the centre of layoutRoot at 100 by 100 pixels and stay
            // invisible until animated.
            ViewGroup contentViewGroup = titleView.findViewById(com.valrivel.lib_video.R.id.layoutRoot);
            // 设置子View相对于父布局的位置，这里表示居中
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(100, 100);
            layoutParams.gravity = Gravity.CENTER;
            ImageView imageView = new ImageView(mActivity);
            imageView.setImageResource(com.valrivel.lib_video.R.mipmap.ubi_icon);
            imageView.setVisibility(View.INVISIBLE);
            // The loop index becomes the view id; playUbiAnimation finds each icon by it, and
            // animateIcon uses it to spot the last icon.
            imageView.setId(i);
            imageView.setLayoutParams(layoutParams);
            contentViewGroup.addView(imageView, layoutParams);
        }
    }

    private void playUbiAnimation(int count) {
        // The controller is shown first so the title bar, with the icons and their target, is on
        // screen.
        mPlaycontroller.show();
        // The background thread only paces the icons. Each animation is posted to the UI thread
        // and the thread then sleeps 100 ms, so three icons start at 0, 100 and 200 ms.
        Thread thread = new Thread() {

            @Override
            public void run() {
                super.run();
                for (int i = 0; i < ubiIconCount; i++) {
                    ImageView imageView = titleView.findViewById(i);
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skips an icon whose view tree observer is no longer alive.
                                if (imageView.getViewTreeObserver().isAlive()) {
                                    animateIcon(imageView, titleView.findViewById(com.valrivel.lib_video.R.id.viewEventMore), count);
                                }
                            }
                        });
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    public void animateIcon(final View imageView, View targetView, int count) {
        imageView.setVisibility(View.VISIBLE);
        // The sound plays once per icon, so one report with three icons plays it three times.
        SoundPlayer.play(R.raw.gold);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                imageView.setVisibility(View.INVISIBLE);
                // Only the last icon's end updates the number, adding count to the text of
                // tvUbiNum: a display of 15 with count 5 becomes 20.
                if (imageView.getId() == (ubiIconCount - 1)) {
                    TextView ubiNumView = titleView.findViewById(R.id.tvUbiNum);
                    String numStr = ubiNumView.getText().toString().trim();
                    int numInt = Integer.parseInt(numStr);
                    numInt += count;
                    ubiNumView.setText(String.valueOf(numInt));
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The offset is the difference between the two views' X and Y positions, each measured
        // relative to its own parent, so the icon moves from where it sits toward the target.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, targetView.getX() - imageView.getX(), 0, targetView.getY() - imageView.getY());
        translateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // Translation and fade-in share the 300 ms duration set on the animation set.
        animationSet.setDuration(300);
        imageView.startAnimation(animationSet);
    }

    /**
     * Needs the s key in timePointParams; the user's access token from UserInfoUtils is sent
     * prefixed with Bearer.
     */
    private void fetchUbiCount() {
        if (!TextUtils.isEmpty(timePointParams)) {
            try {
                JSONObject json = new JSONObject(timePointParams);
                String s = json.getString("s");
                ApiServiceFactory.create(CreditApiService.class).getUserCredit("Bearer " + UserInfoUtils.getAccessToken(), s)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NonNull Object o) {
                        ResponseBody responseBody = (ResponseBody) o;
                        try {
                            String s = responseBody.string();
                            Logger.log("ubi response result::" + s);
                            // The body must be JSON with an integer result; any failure in reading
                            // or parsing is caught, and the count stays as it was.
                            int result = new JSONObject(s).getInt("result");
                            // The response can arrive before or after the title view is built;
                            // when it or tvUbiNum is missing, the result is dropped.
                            if (titleView != null) {
                                TextView ubiNumView = titleView.findViewById(R.id.tvUbiNum);
                                if (ubiNumView != null) {
                                    titleView.findViewById(R.id.viewEventMore).setVisibility(View.VISIBLE);
                                    ubiNumView.setText(String.valueOf(result));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each point is reported with the fields from timePointParams. r gets the point's second
     * appended, so each point yields a different r.
     */
    private void addUbiCoins(int posSecond) {
        if (!TextUtils.isEmpty(timePointParams)) {
            try {
                JSONObject json = new JSONObject(timePointParams);
                String a = json.getString("a");
                String ut = json.getString("ut");
                String ac = json.getString("ac");
                // ad has to be present, though it is not passed to the report.
                json.getString("ad");
                String at = json.getString("at");
                String c = json.getString("c");
                // n and s are parsed as integers; a non-numeric value throws and is caught below,
                // and nothing is reported.
                int n = Integer.parseInt(json.getString("n"));
                String r = json.getString("r") + posSecond;
                int s = Integer.parseInt(json.getString("s"));
                String i = json.getString("i");

                UbiDataReporter
                        .reportUbi(a, ut, ac, at, c, r, s, i, n)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.newThread()).subscribe(new Observer<UbiApiResult>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull UbiApiResult o) {
                        Logger.log("vp::增加U币成功:" + o.getAd() + "," + o.getResult() + "," + o.getCount() + "," + o.getInfo());
                        // Only a result of "1" starts the animation, and count, parsed as an
                        // integer, is what the last icon adds to the displayed number.
                        if (o.getResult().equals("1")) {
                            playUbiAnimation(Integer.parseInt(o.getCount()));
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Logger.log("vp::增加U币失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }

                });


            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
}
