/*
 * Plays a video in a screen reached through the ARouter path "/Media/tvideo", using a
 * PlayController that carries a title bar, prepare, VOD control, gesture, audio background,
 * completion and error views. Intent extras supply a VideoExtraInfo, whose access token is copied
 * into accessToken, and an optional JSON array that is parsed into MoreActionItem objects. The
 * title bar's more button hands those items to a ShareService looked up through ARouter; its
 * drawer feeds slide percentages back to the controller and dispatches item clicks. A finished
 * playback is reported once through VideoResultHandler when the extra info's add-on value is 1,
 * and every playback error calls retryPlay.
 */
package com.valrivel.module_video.ui.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.valrivel.autosize.internal.CancelAdapt;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.bean.VideoExtraInfo;
import com.valrivel.lib_base.listener.MoreActionListener;
import com.valrivel.lib_base.service.ShareService;
import com.valrivel.lib_video.callback.StateChangeCallback;
import com.valrivel.lib_video.callback.TitleViewCallBack;
import com.valrivel.lib_video.player.controller.PlayController;
import com.valrivel.lib_video.ui.activity.BaseVideoActivity;
import com.valrivel.lib_video.ui.widget.TitleView;
import com.valrivel.module_video.R;
import com.valrivel.module_video.presenter.VideoResultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.doikki.videoplayer.player.VideoView;

@Route(path = "/Media/tvideo")
public class VideoTeacherActivity extends BaseVideoActivity<PlayController> implements CancelAdapt {
    /**
     * Stays null when the extra is missing, empty, an empty array or unparseable, and that null is
     * passed unchanged to the more-actions drawer.
     */
    List<MoreActionItem> moreActionItems;


    /**
     * 视频额外参数信息
     */
    protected VideoExtraInfo extraInfo;
    /**
     * Assigned at the end of addControllerView, so it is null before then or when navigation
     * yields nothing; both methods that use it check for null first.
     */
    private ShareService moreActionService;

    /**
     * Set only when a report is actually sent, so later playCompleted callbacks (for example after
     * a replay) do not report again; while the add-on value is not 1 it stays false and each
     * completion is checked anew.
     */
    boolean isCompletionHandled = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPlay();
    }

    @Override
    protected void getExtendIntentData(Intent intent) {
        // When this extra is absent, extraInfo is null, accessToken keeps its previous value and
        // completion reporting is skipped.
        extraInfo = (VideoExtraInfo) intent.getSerializableExtra("video_extra_info");
        if (extraInfo != null) {
            accessToken = extraInfo.getAccessToken();
        }
        String moreActionString = getIntent().getStringExtra("moreActionString");
        if (!TextUtils.isEmpty(moreActionString)) {
            parseMoreActions(moreActionString);
        }
    }

    /**
     * A new list is created only for a non-empty array; absent keys become empty strings through
     * optString, while "extra" and "stat" are set only when the key exists. Example:
     * [{"id":"a","title":"T"}] yields one item with id "a", title "T" and "" for icon, type, url
     * and icon_black. A string that is not a JSON array throws in the constructor, is printed, and
     * leaves moreActionItems unset.
     */
    private void parseMoreActions(String moreActionJSON) {
        try {
            JSONArray jsonArray = new JSONArray(moreActionJSON);
            if (jsonArray.length() > 0) {
                moreActionItems = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    MoreActionItem moreActionItem = new MoreActionItem();
                    moreActionItem.setId(jsonObject.optString("id"));
                    moreActionItem.setTitle(jsonObject.optString("title"));
                    moreActionItem.setIcon(jsonObject.optString("icon"));
                    moreActionItem.setType(jsonObject.optString("type"));
                    moreActionItem.setUrl(jsonObject.optString("url"));
                    moreActionItem.setIcon_black(jsonObject.optString("icon_black"));
                    if (jsonObject.has("extra")) {
                        moreActionItem.setExtra(jsonObject.optJSONObject("extra"));
                    }
                    if (jsonObject.has("stat")) {
                        moreActionItem.setStat(jsonObject.optJSONObject("stat"));
                    }


                    moreActionItems.add(moreActionItem);

                }
            }
        } catch (JSONException e) {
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
        return new PlayController(this, mVideoView, playTime);
    }

    /**
     * Gestures are enabled and the controller is attached to the video view before any child views
     * are added.
     */
    @Override
    public void addControllerView() {
        mPlaycontroller.setGestureEnabled(true);
        mVideoView.setVideoController(mPlaycontroller);
        //显示出控制器
        mPlaycontroller.show();

        // Back closes this screen; more opens the shared drawer.
        TitleView titleView = mPlaycontroller.addTitleView(mTitle);
        titleView.setShowTitleBar(true);
        titleView.setTitleListener(new TitleViewCallBack() {
            @Override
            public void backOperation() {
                finish();
            }

            @Override
            public void moreOperation() {
                showMoreActions();
            }
        });

        //loading view
        mPlaycontroller.addPrepareView();

        // common operation view(INCLUDING of the playTime, the fullscreen and so on)
        mPlaycontroller.addVodControlView();

        // gesture view(show while using the gesture)
        mPlaycontroller.addGestureView();

        // background view(audio mode)
        audioBackgroundView = mPlaycontroller.addAudioBackgroundView();
        // Runs after audioBackgroundView is assigned, so the current audio mode is applied to the
        // new view.
        setAudioModeUI(isAudioMode);

        // replay button
        mPlaycontroller.addCompleteView();

        //error view
        mPlaycontroller.addErrorView(mTitle);

        mVideoView.setStateChangeListener(new StateChangeCallback() {
            @Override
            public void playCompleted() {
                if (!isCompletionHandled) {
                    // Reporting needs both a non-null extraInfo and an add-on value of exactly 1;
                    // any other value sends nothing.
                    if (extraInfo != null && extraInfo.getAddOn() == 1) {
                        isCompletionHandled = true;
                        VideoResultHandler videoResultHandler = new VideoResultHandler();
                        videoResultHandler.reportVideoInfo(VideoTeacherActivity.this, extraInfo);
                    }
                }
            }

            @Override
            public void playError(String error) {
                // No retry limit is kept here, so each error reported by the player leads to
                // another retryPlay call.
                retryPlay();
            }

            @Override
            public void playPrepared() {

            }

            @Override
            public void playerFullScreen() {

            }

            @Override
            public void playerNormal() {

            }
        });

        // Fetched after the controller views exist; the navigation result is cast straight to
        // ShareService.
        moreActionService = (ShareService) ARouter.getInstance().build("/router_module_web/service_web").navigation();

    }

    /**
     * Does nothing when no service was found. Drawer slide percentages go to the controller:
     * onProgress to slideToChageVolume and onScroll to slideToChageLight.
     */
    private void showMoreActions() {
        if (moreActionService == null) {
            return;
        }
        moreActionService.showMoreActions(mActivity, moreActionItems, new MoreActionListener() {
            @Override
            public void onProgress(float percent) {
                mPlaycontroller.slideToChageVolume(percent);
            }

            @Override
            public void onScroll(float percent) {
                mPlaycontroller.slideToChageLight(percent);
            }

            @Override
            public void onItemClick(MoreActionItem item) {
                if (moreActionService != null) {
                    // The drawer is dismissed before the item is handled, which receives the
                    // current video URL and title with a fixed 0 as its last argument.
                    moreActionService.dismissMoreActions();
                    moreActionService.handleMoreAction(item, mActivity, mVideoUrl, mTitle, 0);
                }
            }
        });
    }


    @Override
    protected void onMusicVolumeChanged() {
        // Any change in music volume is shown on the open more-actions drawer's volume bar.
        if (moreActionService != null) {
            moreActionService.syncDrawerVolume();
        }
    }

}
