/*
 * Drives the contact search page as a signed-in parent. open starts the select-person route from a
 * plain host activity with a request code, checks the captured start, then builds the page from
 * that intent. search types a keyword and clicks the button, while results and history read the
 * two lists straight from their adapters. The tests cover the matches, the result handed back on
 * selection, the keyword history kept across visits and cleared, and the refusal of a blank
 * keyword.
 */
package com.solrino.contact.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.contact.R;
import com.solrino.contact.adapter.ContactUserAdapter;
import com.solrino.contact.adapter.KeywordAdapter;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.bean.SelectResult;
import com.valrivel.lib_base.storage.AppDatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** The contact search, opened by chat's forward as the select-person page. */
public class SearchActivityTest extends AppTestCase {

    @Before
    public void setUp() {
        // The login runs blocking against the server and is saved before any test body runs, so
        // every page opens with parent01 as the current user.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    /** Opens the page as chat does: its route, for result 110. */
    private SearchActivity open() {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        // Navigating with an activity and a request code starts for result, which is why the
        // host's shadow holds it as an IntentForResult and not as a plain start.
        ARouter.getInstance().build("/Contact/SelectPerson").navigation(chat, 110);
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(110, started.requestCode);
        assertEquals(SearchActivity.class.getName(), started.intent.getComponent().getClassName());
        // Building from the captured intent passes any extras the route attached, as a real start
        // would.
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, started.intent).setup().get();
        settle(500);
        return activity;
    }

    private static void search(SearchActivity activity, String keyword) {
        ((EditText) activity.findViewById(R.id.et_contact_keyword)).setText(keyword);
        activity.findViewById(R.id.btn_contact_search).performClick();
        // The search answers asynchronously; reading the adapter before this settle could still
        // show the previous list.
        settle(1000);
    }

    private static List<String> results(SearchActivity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_contact_result);
        // Each row becomes "username realName", so one expected string checks both fields.
        return ((ContactUserAdapter) list.getAdapter()).getData().stream()
                .map(u -> u.getUsername() + " " + u.getRealName()).collect(Collectors.toList());
    }

    private static List<String> history(SearchActivity activity) {
        return ((KeywordAdapter) ((RecyclerView) activity.findViewById(R.id.rv_contact_history)).getAdapter()).getData();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void searchShowsTheMatchesWithAStudentRowAsItsParentsAndASelectionGoesBackToChat() {
        SearchActivity activity = open();
        search(activity, "李");
        assertEquals(Arrays.asList("teacher01 李老师"), results(activity));
        search(activity, "小明");
        // The keyword matches a student, yet the row shown is parent01's, because a student row is
        // presented as its parent.
        assertEquals("the student row stands for its parent", Arrays.asList("parent01 王芳"), results(activity));

        RecyclerView list = activity.findViewById(R.id.rv_contact_result);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so this
        // relies on the list having been laid out after the last search.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra holds a serialized list of SelectResult, hence the unchecked cast suppressed
        // on the method.
        List<SelectResult> selected = (List<SelectResult>) shadowOf(activity).getResultIntent()
                .getSerializableExtra("select_person_result");
        assertEquals("parent01", selected.get(0).getUsername());
    }

    @Test
    public void keywordsAreKeptMostRecentFirstAndClearingEmptiesThem() {
        SearchActivity activity = open();
        search(activity, "李");
        search(activity, "小明");
        // The keyword searched last comes first.
        assertEquals(Arrays.asList("小明", "李"), history(activity));
        // A second open creates a new page instance, so this history can only come from storage,
        // not from the first page's state.
        assertEquals("shown again on the next visit", Arrays.asList("小明", "李"), history(open()));

        activity.findViewById(R.id.tv_contact_clear_history).performClick();
        settle(500);
        assertTrue(history(activity).isEmpty());
        // Clearing must also empty the stored rows, which are read through offMain rather than
        // directly on the test thread.
        assertTrue(offMain(() -> AppDatabaseManager.getInstance().getSearchHistoryDao().queryAll()).isEmpty());
    }

    @Test
    public void anEmptyKeywordIsRefusedWithoutARequest() {
        SearchActivity activity = open();
        // The count is taken after open, so only a request caused by the blank search would change
        // it.
        int requests = server.requestCount();
        // Two spaces are refused like an empty field, so the keyword is checked after trimming.
        search(activity, "  ");
        assertEquals(activity.getString(R.string.contact_keyword_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requestCount());
        assertTrue(history(activity).isEmpty());
        assertTrue(results(activity).isEmpty());
    }
}
