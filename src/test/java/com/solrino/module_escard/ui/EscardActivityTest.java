/*
 * Tests the student card page opened through its route. giveCard writes card fields into
 * student01's detail on the test server, signIn logs in and fetches the detail, and open routes to
 * the page and builds it from the started intent. That order matters, because the page shows the
 * card from the detail stored at sign-in. click presses an item and returns the next started
 * intent, which is null when the item only shows a toast. Web pages are mapped to a plain
 * Activity, so they are checked through their url and title extras.
 */
package com.solrino.module_escard.ui;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.chat.ui.ChatActivity;
import com.solrino.login.data.repository.LoginRepository;
import com.solrino.module_escard.R;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The student card page, its state from the server and the card provider's pages. */
public class EscardActivityTest extends AppTestCase {
    /**
     * The card number appears as patCard in the detail and again in the guard URLs, as cardNo or
     * as imei.
     */
    private static final String CARD = "860032";

    @Before
    public void setUp() throws Exception {
        route("/Web/common", Activity.class);
    }

    /** Gives student01 a card of the provider. */
    private void giveCard(String provider, boolean enabled, boolean tianBo) {
        // This is the server's own detail map, so the values put here are returned by the next
        // detail fetch.
        Map<String, Object> student = server.user("student01").detail;
        student.put("patCard", CARD);
        student.put("cardProvider", provider);
        student.put("ESCard", enabled);
        student.put("tianBoECard", tianBo);
    }

    /** Signs the account in and loads its detail, as the login screen does. */
    private void signIn(String account) {
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login(account, "uxin2024").blockingFirst(), account);
        ((UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation()).fetchUserDetail();
        settle(500);
    }

    private EscardActivity open() {
        ARouter.getInstance().build("/EsCard/EscardActivity").navigation();
        // A route with no activity given is a plain start, captured here instead of launched.
        Intent intent = nextStarted();
        assertEquals(EscardActivity.class.getName(), intent.getComponent().getClassName());
        EscardActivity activity = Robolectric.buildActivity(EscardActivity.class, intent).setup().get();
        // The longer settle lets the page's start-up requests, such as the telpo token fetch,
        // finish before the tests read it.
        settle(1500);
        return activity;
    }

    private static String text(EscardActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent click(EscardActivity activity, int item) {
        activity.findViewById(item).performClick();
        settle(1000);
        // Returns null when the click started nothing, which is how the refusal test tells that an
        // item only showed a toast.
        return nextStarted();
    }

    @Test
    public void parentSeesTheChildsCardAndOpensItsPages() {
        // A study time of "1" for the child is shown as 打开; the student test, which sets none,
        // expects 关闭.
        server.escard.studyTime.put("student01", "1");
        giveCard("6", true, false);
        signIn("parent01");
        EscardActivity activity = open();
        assertEquals("学生证号：" + CARD, text(activity, R.id.tv_escard_card_number));
        // School and class both come from the fetched detail, joined by a single space.
        assertEquals("实验小学 三年级2班", text(activity, R.id.tv_escard_school_class));
        assertEquals("打开", text(activity, R.id.tv_escard_study_time));
        assertEquals("亲情号码", text(activity, R.id.escard_item_family_number));

        Intent family = click(activity, R.id.escard_item_family_number);
        assertEquals(server.url() + "/ucsui/usercentermobile/studentCardManagement/modules/familyNumberSet",
                family.getStringExtra("url"));

        Intent guard = click(activity, R.id.escard_item_security);
        // With provider "6" the guard URL carries cardType=0 and the card number; only the prefix
        // is compared.
        assertTrue(guard.getStringExtra("url").startsWith(server.url() + "/escard/guard?cardType=0&cardNo=" + CARD));
        assertEquals("安全守护", guard.getStringExtra("title"));

        Intent chat = click(activity, R.id.escard_item_chat);
        // The chat item opens chat in mode 1, with the card's own account and phone as the
        // contact.
        assertEquals(1, chat.getIntExtra("mode", 0));
        assertEquals("20240032", chat.getStringExtra("contactAccount"));
        assertEquals("13800000003", chat.getStringExtra("contactPhone"));
        // 家长留言: the card is the chat's contact
        ChatActivity card = Robolectric.buildActivity(ChatActivity.class, chat).setup().get();
        settle(1000);
        ((EditText) card.findViewById(com.solrino.chat.R.id.et_input)).setText("放学早点回家");
        card.findViewById(com.solrino.chat.R.id.btn_send).performClick();
        settle(1500);
        // The sent text is found on the server under the conversation between parent01 and the
        // card's account, so the message goes to the card and not to a user.
        assertEquals("放学早点回家", server.chat.conversation("parent01", "20240032").get(0).get("text"));
    }

    @Test
    public void aCardWithoutBusinessConfigOpensItsPages() {
        // An empty business config for the card must not stop the chat item from opening.
        server.escard.business.put(CARD, "");
        giveCard("6", true, false);
        signIn("parent01");
        // What the main thread fails with would end the app.
        List<Throwable> crashes = new ArrayList<>();
        // Anything thrown on this thread while the page opens and the item is clicked is collected
        // instead of ending the run. The handler is removed in finally, so later tests keep the
        // default behaviour.
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            assertEquals(1, click(open(), R.id.escard_item_chat).getIntExtra("mode", 0));
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
        // Comparing with an empty list makes a failure print the exceptions that were caught.
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void studentsTelpoGuardIsFetchedWithTheSignedTokenAtStart() {
        giveCard("5", true, true);
        signIn("student01");
        EscardActivity activity = open();
        assertEquals("学生证号：" + CARD, text(activity, R.id.tv_escard_card_number));
        assertEquals("实验小学 三年级2班", text(activity, R.id.tv_escard_school_class));
        assertEquals("关闭", text(activity, R.id.tv_escard_study_time));
        // Exactly one telpo token was requested while the page opened, before any item was
        // clicked.
        assertEquals(1, server.escard.telpoTokens.size());

        Intent guard = click(activity, R.id.escard_item_security);
        assertTrue(guard.getStringExtra("url").startsWith(server.url() + "/escard/telpo/guard?accessToken="));
        assertTrue(guard.getStringExtra("url").contains("imei=" + CARD));
        assertEquals("安全守护", guard.getStringExtra("title"));
    }

    @Test
    public void wotewodeGuardIsFetchedOnceThenTakenFromTheCache() {
        giveCard("9", true, false);
        signIn("parent01");
        Intent first = click(open(), R.id.escard_item_security);
        // The token is read from the server's record of issued wotewode tokens, and the URL must
        // carry exactly that one.
        String token = server.escard.wotewodeTokens.keySet().iterator().next();
        assertEquals(server.url() + "/escard/wotewode/index?accessToken=" + token, first.getStringExtra("url"));
        assertEquals("安全守护", first.getStringExtra("title"));

        // A new page instance gets the same URL, and the server still holds a single token, so the
        // cache outlives one page.
        Intent again = click(open(), R.id.escard_item_security);
        assertEquals(first.getStringExtra("url"), again.getStringExtra("url"));
        assertEquals(1, server.escard.wotewodeTokens.size());
    }

    @Test
    public void limitedBusinessRefusedVendorAndDisabledCardOnlyToast() {
        // With this business value the chat item starts nothing and shows the limit toast.
        server.escard.business.put(CARD, "1005");
        giveCard("9", true, false);
        signIn("parent01");
        EscardActivity activity = open();
        assertNull(click(activity, R.id.escard_item_chat));
        assertEquals(activity.getString(R.string.escard_pat_manager_limit), ShadowToast.getTextOfLatestToast());

        // Only the server's detail changes, with no new sign-in, so the refusal toast shows that
        // the security click asks the server again and does not rely on the detail loaded at open.
        server.user("student01").detail.put("cardProvider", "5");
        assertNull("the vendor no longer holds the card", click(activity, R.id.escard_item_security));
        assertEquals("学生证未在平台注册", ShadowToast.getTextOfLatestToast());

        // A disabled card needs a new sign-in and a new page to take effect; the toast is then the
        // change-card message.
        giveCard("9", false, false);
        signIn("parent01");
        assertNull(click(open(), R.id.escard_item_security));
        assertEquals(activity.getString(R.string.please_change_smart_card), ShadowToast.getTextOfLatestToast());
    }
}
