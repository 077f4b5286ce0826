/*
 * Robolectric tests of the chat screen with teacher01 against the stub chat server, signed in as
 * parent01. open() passes the contact and a mode through the router: 0 shows voice and more, 1 is
 * text only. Each test acts on the screen, then compares the messages the server stored with the
 * rows the list shows. Media tests return picker results through receiveResult and drive the
 * record button with touch events under the shadowed microphone and audio device. Requests finish
 * asynchronously, so each step waits with settle().
 */
package com.solrino.chat;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.solrino.chat.bean.ChatMsgItem;
import com.solrino.chat.ui.ChatActivity;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_web.ui.CommonWebActivity;
import com.valrivel.AppTestCase;
import com.valrivel.lib_audio.audio.player.AudioPlayManagerTest;
import com.valrivel.lib_audio.audio.record.AudioRecordManagerTest;
import com.valrivel.lib_audio.service.player.AudioPlayService;
import com.valrivel.lib_base.bean.SelectResult;
import com.valrivel.lib_base.router.RouterHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The conversation with a contact from the chat server; sending, resending, forwarding, playing, the more menu. */
public class ChatActivityTest extends AppTestCase {

    @Before
    public void signIn() {
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    private ChatActivity open(int mode) {
        Bundle extras = new Bundle();
        extras.putString("contactAccount", "teacher01");
        extras.putString("contactRealName", "李老师");
        // The screen receives the phone number in the server's encrypted form. The dial test later
        // expects the plain number from the user detail.
        extras.putString("contactPhone", server.chat.encryptedPhone("teacher01"));
        extras.putInt("mode", mode);
        RouterHelper.navigate("/Chat/ChatActivity", extras);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
        settle(1000);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_chat);
        // An exact 1080x4000 measure and layout binds view holders for the rows, which
        // findViewHolderForAdapterPosition needs. It is redone after every change, because rows
        // added later have no holder until the next layout.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String lastText(RecyclerView list) {
        // Relies on list() having laid out the last row; otherwise the view holder lookup returns
        // null.
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        return ((TextView) row.findViewById(R.id.tvContent)).getText().toString();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        // Gives 1.5 s for the send request to finish and the list to update.
        settle(1500);
    }

    @Test
    public void sendsATextThatTheServerStoresAndTheListShows() {
        ChatActivity activity = open(0);
        assertEquals("the seeded conversation", 3, list(activity).getAdapter().getItemCount());

        // The spaces around the text are trimmed before sending, as the stored text shows.
        type(activity, "  明天见  ");
        List<Map<String, Object>> stored = server.chat.conversation("parent01", "teacher01");
        assertEquals(4, stored.size());
        assertEquals("明天见", stored.get(3).get("text"));
        assertEquals(11, ((Number) stored.get(3).get("msgType")).intValue());
        assertEquals("teacher01", stored.get(3).get("receiver_id"));
        assertEquals("", ((EditText) activity.findViewById(R.id.et_input)).getText().toString());
        RecyclerView list = list(activity);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("明天见", lastText(list));

        // Reloading replaces the list with the server's copy. Still having 4 rows shows that the
        // local send did not leave an extra row.
        activity.refreshMessages();
        settle(1000);
        list = list(activity);
        assertEquals("loaded again from the server", 4, list.getAdapter().getItemCount());
        assertEquals("明天见", lastText(list));
    }

    @Test
    public void modeOneAllowsTextOnly() {
        ChatActivity activity = open(1);
        assertEquals(View.GONE, activity.findViewById(R.id.fl_voice_layout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btn_more).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_send).getVisibility());
        type(activity, "好的");
        // In mode 1 the send button stays visible even after the input is cleared by sending.
        assertEquals("send stays while the input is empty", View.VISIBLE,
                activity.findViewById(R.id.btn_send).getVisibility());
        assertEquals("好的", server.chat.conversation("parent01", "teacher01").get(3).get("text"));
    }

    @Test
    public void aFailedMessageIsResent() {
        ChatActivity activity = open(0);
        // With the chat server down the send fails: nothing is stored, and row 3 shows its
        // send-state icon.
        server.chat.down = true;
        type(activity, "收到");
        assertEquals(3, server.chat.conversation("parent01", "teacher01").size());
        RecyclerView list = list(activity);
        View failed = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.igvSendState);
        assertEquals(View.VISIBLE, failed.getVisibility());

        server.chat.down = false;
        // Clicking the failed icon sends the same message again, now that the server is back.
        failed.performClick();
        settle(1500);
        assertEquals("收到", server.chat.conversation("parent01", "teacher01").get(3).get("text"));
        activity.refreshMessages();
        settle(1000);
        list = list(activity);
        // After reloading there is one row for the message and no failed state; a duplicate would
        // make 5 rows.
        assertEquals("sent once, kept no more as unsent", 4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.igvSendState).getVisibility());
    }

    @Test
    public void forwardsToTheChosenPerson() {
        ChatActivity activity = open(0);
        // Forwards row 0 of the seeded conversation.
        ChatMsgItem first = ((com.solrino.chat.adapter.ChatDetailAdapter) list(activity).getAdapter()).getItem(0);
        activity.forwardMessage(first);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.solrino.contact.ui.SearchActivity", picker.getComponent().getClassName());

        ArrayList<SelectResult> chosen = new ArrayList<>();
        chosen.add(new SelectResult("student01"));
        chosen.add(new SelectResult("parent01"));
        // The picker returns two people. parent01 is the signed-in user, so only student01 must
        // receive the message.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_person_result", chosen));
        settle(1500);
        List<Map<String, Object>> forwarded = server.chat.conversation("parent01", "student01");
        assertEquals(1, forwarded.size());
        assertEquals(first.getText(), forwarded.get(0).get("text"));
        assertEquals("not to oneself", 0, server.chat.conversation("parent01", "parent01").size());
    }

    /** A picture through the popup; the picker gives it compressed (album) or copied for Q (camera). */
    private static void pick(ChatActivity activity, int row, String picker, File file) throws Exception {
        pickerReady();
        activity.findViewById(R.id.btn_more).performClick();
        settle(200);
        activity.getWindow().getDecorView().findViewById(row).performClick();
        settle(200);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib." + picker, started.getComponent().getClassName());
        LocalMedia media = new LocalMedia();
        // An album result carries a compress path and a camera result carries the path copied for
        // Android Q. The screen must read whichever one the picker sets.
        if (row == R.id.tvXiangce) media.setCompressPath(file.getPath()); else media.setAndroidQToPath(file.getPath());
        ArrayList<LocalMedia> picked = new ArrayList<>();
        picked.add(media);
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        settle(1500);
    }

    private byte[] file(Object path) {
        // Message paths end in name= followed by a key. The greedy regex strips everything up to
        // the last name=, leaving the key of the uploaded bytes in the stub's file store.
        return server.chat.files.get(((String) path).replaceFirst(".*name=", ""));
    }

    @Test
    @Config(shadows = {AudioRecordManagerTest.Mic.class, AudioPlayManagerTest.Device.class})
    public void anImageAndAVoiceMessageAreSentAndTheVoicePlays() throws Exception {
        // Camera, media and microphone permissions are granted up front, so neither the pickers
        // nor the recorder stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO, RECORD_AUDIO);
        ChatActivity activity = open(0);
        File image = Files.write(new File(activity.getCacheDir(), "pic.jpg").toPath(), new byte[]{1, 2, 3}).toFile();
        pick(activity, R.id.tvXiangce, "PictureSelectorActivity", image);
        pick(activity, R.id.tvCamera, "PictureSelectorCameraEmptyActivity", image);
        activity.findViewById(R.id.btn_voice).performClick();
        View talk = activity.findViewById(R.id.btn_record);
        // Pressing the talk button starts recording. Recording spans both looper time (settle) and
        // real time (sleep) before the release, and the server then records a duration of 2.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 200, 0));
        settle(2100);
        Thread.sleep(700);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 200, 0));
        settle(1500);

        List<Map<String, Object>> stored = server.chat.conversation("parent01", "teacher01");
        // The 3 seeded messages plus the album image, the camera image and the voice make 6.
        assertEquals(6, stored.size());
        assertArrayEquals(new byte[]{1, 2, 3}, file(stored.get(3).get("picPath")));
        assertArrayEquals(new byte[]{1, 2, 3}, file(stored.get(4).get("picPath")));
        assertEquals(2, ((Number) stored.get(5).get("audioDuration")).intValue());
        // The expected upload length follows from what the shadowed microphone produces.
        assertEquals(6 + 320, file(stored.get(5).get("audioPath")).length);
        RecyclerView list = list(activity);
        assertEquals(6, list.getAdapter().getItemCount());

        // The image previews from the server; the seeded voice plays, its icon animating to the end.
        pickerReady();
        list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.tvText).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.luck.picture.lib.PictureExternalPreviewActivity", preview.getComponent().getClassName());
        LocalMedia shown = preview.<LocalMedia>getParcelableArrayListExtra("previewSelectList").get(0);
        // The preview shows the image from the server, the server URL joined with the stored path,
        // not the local file.
        assertEquals(server.url() + stored.get(3).get("picPath"), shown.getPath());

        // Row 2 is a voice message from the seeded conversation.
        View voice = list.findViewHolderForAdapterPosition(2).itemView;
        voice.findViewById(R.id.tvText).performClick();
        settle(500);
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // Builds the service from the play command the screen started, so playback actually runs.
        ServiceController<AudioPlayService> player = Robolectric.buildService(AudioPlayService.class, command).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        AnimationDrawable icon = (AnimationDrawable) ((ImageView) voice.findViewById(R.id.igvPlayIcon)).getDrawable();
        assertTrue("the served voice started", icon.isRunning());
        // Three seconds of looper time let playback reach its end, after which the icon animation
        // stops.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(icon.isRunning());
        player.destroy();
    }

    /** Taps the title bar's more icon, then the row. */
    private static void more(ChatActivity activity, int row) {
        ViewGroup bar = (ViewGroup) activity.getTitleBar();
        // The more icon is the title bar's last child.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        settle(200);
        activity.getWindow().getDecorView().findViewById(row).performClick();
        settle(200);
    }

    @Test
    public void theMoreMenuDialsTheContactOrOpensTheServicePage() {
        ChatActivity activity = open(0);
        more(activity, R.id.tvPhone);
        Intent dial = nextStarted();
        // The dial intent must carry the contact's plain phone number from the server's user
        // detail.
        assertEquals(Intent.ACTION_DIAL + " tel:" + server.user("teacher01").detail.get("phone"),
                dial.getAction() + " " + dial.getDataString());

        more(activity, R.id.tvComplain);
        Intent web = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("在线客服", web.getStringExtra("title"));
        // Only the start of the service page URL is checked.
        assertTrue(web.getStringExtra("url").startsWith("https://cschat.antcloud.com.cn/"));
    }
}
