/*
 * Plays one audio item full screen from the JSON passed in the launching intent's "dataString"
 * extra. onCreate styles a transparent title bar and builds a StandardAudioController bound to the
 * AudioFullScreenView. It then parses the same JSON for the title and the optional "moreAction"
 * list and starts playback with the access token. The title-bar right icon opens either a share
 * popup or the more-actions dialog. On destroy it resets the global playback speed and sends a
 * completion callback with -1 values to the shared internal listener.
 */
package com.solrino.module_web.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_web.R;
import com.solrino.module_web.helper.AudioSourceParser;
import com.solrino.module_web.helper.MoreActionDialog;
import com.solrino.module_web.helper.MoreActionParser;
import com.solrino.module_web.share.ShareDialogHelper;
import com.valrivel.lib_audio.audio.controller.StandardAudioController;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.view.audio.AudioFullScreenView;
import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_base.bean.MoreActionItem;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_video.listener.VideoInternalHold;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音频独立播放页面
 *
 */
@Route(path = "/Web/audio")
public class AudioPlayActivity extends BaseActivity {

    /**
     * Full-screen audio view from the layout; the controller drives it and isFullScreen is set to
     * true right after lookup.
     */
    private AudioFullScreenView audioFullScreenView;

    /**
     * Created in initAudioController, before startPlayFromIntent, which uses it to start playback.
     */
    private StandardAudioController audioController;

    /**
     * Filled only when the single-share shortcut runs, from the controller's current item.
     */
    private String shareTitle;

    private String shareUrl;

    /**
     * Parsed from the intent's "moreAction" array; stays null when that array is missing or empty,
     * which makes the more button do nothing.
     */
    List<MoreActionItem> moreActions;

    /**
     * Access token read when playback starts and passed with the audio source to the controller.
     */
    String playToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity_audio_play);
        initTitleBar(this);
        audioFullScreenView = findViewById(R.id.audioView);
        audioFullScreenView.isFullScreen = true;
        setBackIcon(R.mipmap.nav_back_ico);
        setBackIconSize(48, 30);
        setStatusBarColor(R.color.transparent);
        getTitleBar().setBackgroundColor(getResources().getColor(R.color.transparent));
        setTitleColor(R.color.black);
        setRightIcon(R.drawable.ic_more_black);
        this.setIgvRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreActionPop();
            }
        });
        // The controller must exist before startPlayFromIntent, which calls startPlay on it.
        initAudioController();
        startPlayFromIntent();
    }

    private void startPlayFromIntent() {
        Intent intent = getIntent();
        String dataString = intent.getStringExtra("dataString");
        Logger.log("dataString::" + dataString);
        playToken = UserInfoUtils.getAccessToken();
        // A JSON parse failure only loses the title and more actions; playback below still starts,
        // because AudioSourceParser reads the raw string on its own.
        try {
            JSONObject jsonObject = new JSONObject(dataString);
            setTitleText(jsonObject.optString("title"));
            JSONArray moreAction = jsonObject.optJSONArray("moreAction");
            if (moreAction != null && moreAction.length() > 0) {
                moreActions = MoreActionParser.parseMoreActions(moreAction);
            } else {
                // Hides the more icon when there are no actions, leaving moreActions null.
                setRightIconVisible(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        audioController.startPlay(AudioSourceParser.parseAudioSource(dataString), playToken);
    }


    private void initAudioController() {
        audioController = new StandardAudioController(this, audioFullScreenView);
        // Background play stays enabled, and the controller follows this activity's lifecycle as
        // an observer.
        audioController.setBackgroundPlay(true);
        getLifecycle().addObserver(audioController);
    }

    public void showMoreActionPop() {
        if (moreActions == null) {
            return;
        }
        // A single item with id "4" opens the share popup directly instead of the action list,
        // with the title and link of the audio playing now.
        if (moreActions.size() == 1 && moreActions.get(0).getId().equals("4")) {
            shareTitle = audioController.getCurrentTitle();
            shareUrl = audioController.getCurrentUrl();
            ShareDialogHelper.showWhiteSharePopup(this,
                    shareTitle,
                    shareUrl,
                    moreActions.get(0).getExtra());
        } else {
            MoreActionDialog.showMoreActions(this, moreActions);
        }
    }

    @Override
    protected void onDestroy() {
        // The listener called below is the one VideoWebActivity installs; because totalTime and
        // playTimes are -1 here, its check skips the onUxVideoPlayEnd report to the page.
        super.onDestroy();
        //关闭音频时将播放速度恢复到1
        PlayerConstants.CURRENT_PLAYBACK_SPEED = 1;
        if (VideoInternalHold.getOnInternalListener() != null) {
            VideoInternalHold.getOnInternalListener().onPlayComplete(-1, -1, -1, false);
        }
    }
}
