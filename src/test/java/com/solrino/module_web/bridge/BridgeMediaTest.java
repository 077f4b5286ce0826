/*
 * Drives the bridge's voice, picture and video calls from a page and checks the scripts the core
 * evaluates in return. Two shadows are installed. `Page` keeps every evaluated script in a shared
 * list that `calls` and `await` consume. `Device` lets the player open local paths and URLs.
 * Recording uses ShadowAudioRecord's source fed by `AudioRecordManagerTest.speak`. Playback
 * commands go to AudioPlayService only when `deliver` hands over the started-service intents, so a
 * test must call it after a play request.
 */
package com.solrino.module_web.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_web.R;
import com.solrino.module_web.base.BaseWebFragment;
import com.solrino.module_web.ui.CommonWebActivity;
import com.valrivel.AppTestCase;
import com.valrivel.lib_audio.audio.record.AudioRecordManagerTest;
import com.valrivel.lib_audio.audio.player.AudioPlayManagerTest;
import com.valrivel.lib_audio.constant.PlayerConstants;
import com.valrivel.lib_audio.service.player.AudioPlayService;
import com.valrivel.lib_base.service.UserService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A page's voices and pictures through the bridge. The microphone is ShadowAudioRecord's
 * source, the player AudioPlayManagerTest's device; the test answers as the picker would.
 */
@Config(shadows = {BridgeMediaTest.Device.class, BridgeMediaTest.Page.class})
public class BridgeMediaTest extends AppTestCase {
    // Opened in `openPage` on a test page of the server, signed in as parent01.
    private CommonWebActivity activity;
    private UxinJsCore jsCore;
    // Created on the first command `deliver` hands over, and destroyed in `tearDown` if it was
    // ever created.
    private ServiceController<AudioPlayService> voiceService;

    /** Keeps every script run in a web view. */
    @Implements(WebView.class)
    public static class Page extends ShadowWebView {
        /**
         * Static, so it outlives each test and is cleared in `openPage`. A copy-on-write list lets
         * `calls` remove entries while iterating over it.
         */
        public static final List<String> scripts = new CopyOnWriteArrayList<>();

        @Implementation
        protected void evaluateJavascript(String script, ValueCallback<String> callback) {
            scripts.add(script);
            // Calls the shadow's own method as well, so its record of the last evaluated script is
            // still kept.
            super.evaluateJavascript(script, callback);
        }
    }

    /** The player device, also opening a bare path or URL (no headers) as AudioDurationTask does. */
    @Implements(MediaPlayer.class)
    public static class Device extends AudioPlayManagerTest.Device {
        @Implementation
        protected void setDataSource(String path) throws IOException {
            if (!path.startsWith("http")) {
                setDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)));
                return;
            }
            // For a URL, asks the server first. The exception registered for that source carries
            // the real HTTP status, for example `HTTP 401`.
            int status = ((HttpURLConnection) new URL(path).openConnection()).getResponseCode();
            addException(DataSource.toDataSource(path), new IOException("HTTP " + status));
            super.setDataSource(path);
        }
    }

    @Before
    public void openPage() throws Exception {
        // These are process-wide statics, so they are reset here to keep an earlier test's
        // scripts, speed or play counts out of this one.
        Page.scripts.clear();
        PlayerConstants.CURRENT_PLAYBACK_SPEED = 1f;
        AudioPlayService.resetPlayTimes();
        // Granted up front so the record and pick calls go straight on instead of asking for
        // permissions.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        LoginRepository.getInstance().saveLoginResult(LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
        ((UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation()).fetchUserDetail();
        ARouter.getInstance().build("/Web/common").withString("url", server.url() + "/h5/page.html?title=media").navigation();
        activity = Robolectric.buildActivity(CommonWebActivity.class, nextStarted()).setup().get();
        settle(200);
        // The core of the web fragment hosted by this activity, to which `post` sends messages.
        jsCore = ((BaseWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.web_fragment_container)).jsCore;
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
        if (voiceService != null) voiceService.destroy();
    }

    // Unlike the file tests, the message is posted on the test thread itself, and then given
    // `settle(200)` to act.
    private void post(String method, String params) {
        jsCore.postMessage("{\"method\":\"" + method + "\",\"params\":" + params + "}");
        settle(200);
    }

    /** The calls of the page's function so far, taken out. */
    private static String calls(String function) {
        StringBuilder called = new StringBuilder();
        for (String script : Page.scripts) {
            if (script.startsWith("javascript:" + function + "(")) {
                // `javascript:` is 11 characters, so the substring leaves just the call, for
                // example `onVoicePlayEnd('v1')`, with `;` appended after each match.
                called.append(script.substring(11)).append(';');
                // Removing a script consumes it, so a later `calls` for the same function sees
                // only newer calls. For example, `record` counts on `onVoiceRecordStart` being
                // taken out.
                Page.scripts.remove(script);
            }
        }
        return called.toString();
    }

    /** Waits for a call of the page's function. */
    private static String await(String function) {
        // Polls up to 300 rounds of `settle(100)` until a call of the function appears, then
        // returns and consumes all of them. If it never comes, the empty string fails the caller's
        // match.
        for (int i = 0; i < 300 && Page.scripts.stream().noneMatch(s -> s.startsWith("javascript:" + function)); i++) {
            settle(100);
        }
        return calls(function);
    }

    /** A file of `size` bytes. */
    private File file(String name, int size) throws IOException {
        // Each file holds its name length repeated as bytes. For `IMG_0001.jpg` (12 characters), 4
        // bytes of value 12.
        File file = new File(activity.getExternalFilesDir(null), name);
        byte[] bytes = new byte[size];
        Arrays.fill(bytes, (byte) name.length());
        return Files.write(file.toPath(), bytes).toFile();
    }

    /** Hands the player commands to AudioPlayService as the system does. */
    private void deliver() {
        Intent command;
        int startId = 0;
        // Drains every service start the app requested. The first one creates the service, and
        // each start gets the next start id, so two commands run with ids 1 and 2.
        while ((command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (voiceService == null) {
                voiceService = Robolectric.buildService(AudioPlayService.class, command).create();
            }
            voiceService.withIntent(command).startCommand(0, ++startId);
        }
        // Runs the main-looper work the commands queued, such as status callbacks to the page.
        ShadowLooper.idleMainLooper();
    }

    /** Records `seconds` through the page: the result JSON of the end call. */
    private JSONObject record(int seconds) throws Exception {
        // Feeds the shadow microphone `seconds * 1000` of input. The returned counter drops as it
        // is read, and the loop below waits (up to 300 rounds) until it reaches 0 before stopping.
        AtomicInteger left = AudioRecordManagerTest.speak(seconds * 1000, 0x0707);
        post("startRecord", "{\"maxTime\":\"\",\"type\":\"wav\"}");
        assertEquals("onVoiceRecordStart();", calls("onVoiceRecordStart"));
        for (int i = 0; i < 300 && left.get() > 0; i++) {
            settle(100);
        }
        post("stopRecord", "{}");
        // The end call carries code 1, the voice JSON, and the file's bytes as a list such as
        // `[1,2,3]`. The capture groups take the JSON and that list.
        Matcher end = Pattern.compile("onVoiceRecordEnd\\(1,'(.*)','(.*)'\\);").matcher(await("onVoiceRecordEnd"));
        assertTrue(end.matches());
        JSONObject voice = new JSONObject(end.group(1));
        byte[] file = Files.readAllBytes(new File(voice.getString("path")).toPath());
        // `Arrays.toString` gives `[1, 2, 3]`, so the spaces are removed to match the page's form.
        assertEquals(Arrays.toString(file).replace(" ", ""), end.group(2));
        return voice;
    }

    @Test
    public void aPageRecordsAVoiceAndPlaysAServedOneToItsEnd() throws Exception {
        JSONObject voice = record(1);
        assertEquals("wav", voice.getString("type"));
        assertEquals(1, voice.getLong("duration"));
        // The asserted size for one recorded second: 44 plus 32000 bytes.
        assertEquals(44 + 32000, voice.getLong("size"));

        post("playVoice", "{\"id\":\"v1\",\"url\":\"" + server.audio.url("lesson-1.wav") + "\"}");
        // The play request only starts the service; `deliver` makes it run, after which the status
        // (1) and the served clip's length (3) reach the page.
        deliver();
        assertEquals("onVoicePlayStatus('v1',1);", calls("onVoicePlayStatus"));
        assertEquals("onVoiceDuration('v1',3);", calls("onVoiceDuration"));
        // Advancing 4 seconds takes the 3-second clip past its end, so the end callback fires.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals("onVoicePlayEnd('v1');", calls("onVoicePlayEnd"));
    }

    @Test
    public void aPagePicksAnImageAndAVideo() throws Exception {
        File image = file("IMG_0001.jpg", 4);
        pickerReady();
        post("chooseImage", "{\"count\":1,\"sizeType\":\"original\",\"sourceType\":\"album\"}");
        String picker = PictureSelectorActivity.class.getName();
        assertEquals(picker, nextStarted().getComponent().getClassName());
        LocalMedia picked = new LocalMedia();
        picked.setAndroidQToPath(image.getPath());
        // Answers as the picker would by calling its result listener directly. The chosen path
        // comes back to the page in `onUxChoosedImage`.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        assertEquals("onUxChoosedImage('" + image.getPath() + "');", calls("onUxChoosedImage"));

        pickerReady();
        File video = file("VID_0001.mp4", 2048);
        // Gives the retriever a frame at the video's path, so a cover image can be made from it.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        post("chooseVideo", "{\"time\":\"60\"}");
        assertEquals(picker, nextStarted().getComponent().getClassName());
        // A requested limit of `60` seconds is set on the picker as 61000, that is (60 + 1) ×
        // 1000.
        assertEquals(61 * 1000, PictureSelectionConfig.getInstance().videoMaxSecond);
        LocalMedia clip = new LocalMedia();
        clip.setRealPath(video.getPath());
        clip.setSize(2048);
        clip.setDuration(12345);
        PictureSelectionConfig.listener.onResult(Collections.singletonList(clip));
        Matcher chosen = Pattern.compile("onUxChoosedVideo\\('(.*)'\\);").matcher(calls("onUxChoosedVideo"));
        assertTrue(chosen.matches());
        // Backslashes arrive doubled inside the quoted argument and are halved before parsing.
        JSONObject json = new JSONObject(chosen.group(1).replace("\\\\", "\\"));
        assertEquals("mp4", json.getString("type"));
        assertEquals(video.getPath(), json.getString("path"));
        assertEquals(2048, json.getLong("size"));
        // The duration of 12345 ms is reported as whole seconds: 12.
        assertEquals(12, json.getInt("time"));
        assertTrue(json.getString("cover"), new File(json.getString("cover")).length() > 0);
        // A cancelled pick still answers the page, with an empty string.
        PictureSelectionConfig.listener.onCancel();
        assertEquals("onUxChoosedVideo('');", calls("onUxChoosedVideo"));
    }

    @Test
    public void voiceLengthsAndTheImageCorrection() throws Exception {
        String path = record(2).getString("path");
        // A local recording of 2 seconds is measured through `Device`'s file-path route and
        // reported as the string `'2'`.
        post("getVoiceDuration", "{\"id\":\"d1\",\"url\":\"" + path + "\"}");
        assertEquals("onUxVoiceDuration('d1','2');", await("onUxVoiceDuration"));
        // Asked for without the token, a served clip is refused: 0.
        post("getVoiceDuration", "{\"id\":\"d2\",\"url\":\"" + server.audio.url("lesson-1.wav") + "\"}");
        assertEquals("onUxVoiceDuration('d2','0');", await("onUxVoiceDuration"));

        // A local image is edited into a new file.
        File image = file("homework.jpg", 7);
        post("startImageCorrect", "{\"url\":\"" + image.getPath() + "\"}");
        Matcher end = Pattern.compile("onImageCorrectEnd\\('(.*)'\\);").matcher(calls("onImageCorrectEnd"));
        assertTrue(end.matches());
        // The edit must write a new file rather than overwrite the original, with the same bytes
        // as the source here.
        assertNotEquals(image.getPath(), end.group(1));
        assertArrayEquals(Files.readAllBytes(image.toPath()), Files.readAllBytes(new File(end.group(1)).toPath()));
    }
}
