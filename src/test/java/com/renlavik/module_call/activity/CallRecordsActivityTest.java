/*
 * Robolectric tests of the call-records screen against the stub server. Each test signs in as
 * parent01, seeds the server's calls, opens the screen through the router and waits, then checks
 * the list rows and the status layout. Paging is driven through the SmartRefreshLayout's load-more
 * and refresh. The empty and error pages are recognised by the hint text found inside the status
 * layout.
 */
package com.renlavik.module_call.activity;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlavik.module_call.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.solrino.login.data.repository.LoginRepository;
import com.valrivel.AppTestCase;
import com.valrivel.lib_base.router.RouterHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The call records from the call server, page by page and refreshed; an account with none. */
public class CallRecordsActivityTest extends AppTestCase {

    @Before
    public void signIn() {
        // Runs before each test and stores a login result from the stub server for parent01, so
        // the screen's requests are made for that account.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent01");
    }

    private CallRecordsActivity open() {
        // The router queues the start intent, and nextStarted() hands that intent to Robolectric,
        // so the activity is built from exactly what the router started.
        RouterHelper.navigate("/Call/CallRecordsActivity");
        CallRecordsActivity activity = Robolectric.buildActivity(CallRecordsActivity.class, nextStarted()).setup().get();
        // Gives the first page request one second to return and be bound.
        settle(1000);
        return activity;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesLoadMoreAndRefresh() {
        for (int i = 0; i < 25; i++) {
            // Adds 25 calls to parent01. Caller and kind alternate with i % 2, and every third
            // call has duration 0, the others 65 s. With pages of 20, the first load shows 20 rows
            // and load-more adds the last 5.
            server.callApi.add(i % 2 == 0 ? "student01" : "teacher01", "parent01", i % 2, i % 3 == 0 ? 0 : 65);
        }
        // A call between two other accounts, which must not appear in parent01's list.
        server.callApi.add("student01", "teacher01", 0, 10);
        CallRecordsActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh_layout);
        assertEquals(View.GONE, activity.findViewById(R.id.status_layout).getVisibility());
        assertEquals(20, list.getAdapter().getItemCount());
        // Row 0 is the last call added for parent01, i = 24. It is even, so student01 with kind 0,
        // and 24 % 3 == 0, so its duration is 0 and it shows as unanswered.
        View newest = list.getChildAt(0);
        assertEquals("王小明", text(newest, R.id.record_name));
        assertEquals("语音通话 · 呼入", text(newest, R.id.record_kind));
        assertEquals("未接听", text(newest, R.id.record_state));
        // Row 1 is i = 23: since 23 % 3 != 0 it lasted 65 s, which shows as 01:05.
        assertEquals("通话时长 01:05", text(list.getChildAt(1), R.id.record_state));

        assertTrue(refresh.autoLoadMore());
        settle(2000);
        assertEquals("the last five of parent01's calls", 25, list.getAdapter().getItemCount());
        // The second page came back short, so a further load-more is refused.
        assertFalse("no more to load", refresh.autoLoadMore());

        // A 26th call to parent01 becomes the newest row. Refresh goes back to a first page of 20,
        // and the next load-more brings the total to 26.
        server.callApi.add("teacher01", "parent01", 1, 30);
        assertTrue(refresh.autoRefresh());
        settle(2000);
        assertEquals(20, list.getAdapter().getItemCount());
        assertEquals("李老师", text(list.getChildAt(0), R.id.record_name));
        assertEquals("视频通话 · 呼入", text(list.getChildAt(0), R.id.record_kind));
        assertEquals("通话时长 00:30", text(list.getChildAt(0), R.id.record_state));
        assertTrue("more to load again", refresh.autoLoadMore());
        settle(2000);
        assertEquals(26, list.getAdapter().getItemCount());
    }

    @Test
    public void noCallsShowsTheEmptyPage() {
        // No calls are seeded, so the first page is empty and the status layout shows the no-data
        // hint in place of the list.
        CallRecordsActivity activity = open();
        View status = activity.findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertTrue(containsText(status, activity.getString(com.valrivel.lib_widget.R.string.hint_layout_no_data)));
    }

    @Test
    public void aServerErrorWhileOnlineShowsTheErrorPageNotTheNetworkOne() {
        // The call server knows no account by this number and refuses it.
        LoginRepository.getInstance().saveLoginResult(
                LoginRepository.getInstance().login("parent01", "uxin2024").blockingFirst(), "parent09");
        // The screen asks for parent09, which the server refuses. The test expects the error hint,
        // not the network hint.
        CallRecordsActivity activity = open();
        View status = activity.findViewById(R.id.status_layout);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertTrue(containsText(status, activity.getString(com.valrivel.lib_widget.R.string.hint_layout_error)));
    }

    /**
     * Depth-first search for a TextView whose whole text equals the given text. Other views and
     * empty groups give false.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (containsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
