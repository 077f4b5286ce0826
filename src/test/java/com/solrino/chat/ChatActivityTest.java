package com.solrino.chat;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrino.chat.bean.ChatMsgItem;
import com.solrino.chat.ui.ChatActivity;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.bean.SelectResult;
import com.valrivel.lib_base.router.RouterHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** J33: the conversation with a contact from the chat server; sending, resending and forwarding. */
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
        extras.putString("contactPhone", server.chat.encryptedPhone("teacher01"));
        extras.putInt("mode", mode);
        RouterHelper.navigate("/Chat/ChatActivity", extras);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, nextStarted()).setup().get();
        settle(1000);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_chat);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static String lastText(RecyclerView list) {
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        return ((TextView) row.findViewById(R.id.tvContent)).getText().toString();
    }

    private static void type(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_input)).setText(text);
        activity.findViewById(R.id.btn_send).performClick();
        settle(1500);
    }

    @Test
    public void sendsATextThatTheServerStoresAndTheListShows() {
        ChatActivity activity = open(0);
        assertEquals("the seeded conversation", 3, list(activity).getAdapter().getItemCount());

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
        assertEquals("send stays while the input is empty", View.VISIBLE,
                activity.findViewById(R.id.btn_send).getVisibility());
        assertEquals("好的", server.chat.conversation("parent01", "teacher01").get(3).get("text"));
    }

    @Test
    public void aFailedMessageIsResent() {
        ChatActivity activity = open(0);
        server.chat.down = true;
        type(activity, "收到");
        assertEquals(3, server.chat.conversation("parent01", "teacher01").size());
        RecyclerView list = list(activity);
        View failed = list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.igvSendState);
        assertEquals(View.VISIBLE, failed.getVisibility());

        server.chat.down = false;
        failed.performClick();
        settle(1500);
        assertEquals("收到", server.chat.conversation("parent01", "teacher01").get(3).get("text"));
        activity.refreshMessages();
        settle(1000);
        list = list(activity);
        assertEquals("sent once, kept no more as unsent", 4, list.getAdapter().getItemCount());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.igvSendState).getVisibility());
    }

    @Test
    public void forwardsToTheChosenPerson() {
        ChatActivity activity = open(0);
        ChatMsgItem first = ((com.solrino.chat.adapter.ChatDetailAdapter) list(activity).getAdapter()).getItem(0);
        activity.forwardMessage(first);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.solrino.contact.ui.SearchActivity", picker.getComponent().getClassName());

        ArrayList<SelectResult> chosen = new ArrayList<>();
        chosen.add(new SelectResult("student01"));
        chosen.add(new SelectResult("parent01"));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("select_person_result", chosen));
        settle(1500);
        List<Map<String, Object>> forwarded = server.chat.conversation("parent01", "student01");
        assertEquals(1, forwarded.size());
        assertEquals(first.getText(), forwarded.get(0).get("text"));
        assertEquals("not to oneself", 0, server.chat.conversation("parent01", "parent01").size());
    }
}
