/*
 * Drives the demo feed fragment under Robolectric through its first load, a pull-to-refresh and a
 * load-more. The fragment is added to a bare FragmentActivity, and the test waits for the first
 * LoadEvent recorded on the bus. It then reads the BlankViewModel from a provider scoped to the
 * fragment and checks the header's banner and two menus against that model's lists. The rows are
 * checked against the adapter's data, where the adapter always counts one header row ahead of the
 * data.
 */
package com.solrino.module_main.ui.business;

import static org.junit.Assert.*;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.solrino.module_main.R;
import com.solrino.module_main.adapter.MultiItemListAdapter;
import com.solrino.module_main.bean.Recomment;
import com.solrino.module_main.bus.LoadEvent;
import com.solrino.module_main.ui.view.banner.BannerView;
import com.valrivel.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The demo feed, hosted as the main screen hosts a tab. */
public class BlankFragmentTest extends AppTestCase {

    @Test
    public void feedShowsHeaderAndRowsAndRefreshesAndLoadsMore() {
        // Recording starts before the fragment is added, so a LoadEvent posted during the first
        // load is not missed.
        List<LoadEvent> loaded = record(LoadEvent.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // As a tab of the main screen (ARouter cannot make androidx fragments in this build yet).
        Fragment fragment = BlankFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Polls in steps of settle(500), up to 40 rounds or 20 seconds of settled time, and stops
        // as soon as one event has arrived.
        for (int i = 0; i < 40 && loaded.isEmpty(); i++) {
            settle(500);
        }
        assertEquals("加载完毕~", loaded.get(0).getMessage());

        // The header assertions below compare against this model's lists, so they rely on it being
        // the instance the fragment fills.
        BlankViewModel model = new ViewModelProvider(fragment).get(BlankViewModel.class);
        SmartRefreshLayout refresh = fragment.getView().findViewById(R.id.refreshLayout);
        RecyclerView list = fragment.getView().findViewById(R.id.recyclerView);
        MultiItemListAdapter adapter = (MultiItemListAdapter) list.getAdapter();
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(BlankViewModel.PAGE_SIZE, adapter.getData().size());
        // Adapter position 0 is the header, so data index 0 sits at position 1; with PAGE_SIZE
        // rows of data the count is PAGE_SIZE + 1.
        assertEquals(1 + BlankViewModel.PAGE_SIZE, adapter.getItemCount());

        View header = list.findViewHolderForAdapterPosition(0).itemView;
        BannerView banner = header.findViewById(R.id.banner);
        assertEquals(model.getBannerList().getValue().size(), banner.getRealCount());
        RecyclerView verticalMenu = header.findViewById(R.id.horizontalMenuVertical);
        RecyclerView menu = header.findViewById(R.id.horizontalMenu);
        assertEquals(model.getVerticalMenuList().getValue().size(), verticalMenu.getAdapter().getItemCount());
        assertEquals(model.getMenuList().size(), menu.getAdapter().getItemCount());
        assertEquals("通知", ((TextView) verticalMenu.getChildAt(0).findViewById(R.id.menuTitle)).getText().toString());
        // Scrolling to position 1 makes sure that row is laid out, so
        // findViewHolderForAdapterPosition(1) finds a holder rather than null.
        list.scrollToPosition(1);
        settle(200);
        assertEquals(adapter.getData().get(0).getTitle(),
                ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recommendTitle)).getText().toString());

        // Pull to refresh: the rows are made anew, the header shows the outcome, the refresh ends.
        List<Recomment> before = new ArrayList<>(adapter.getData());
        // autoRefresh returns true only when a refresh actually starts, and settle(4000) gives it
        // time to reach the None state.
        assertTrue(refresh.autoRefresh());
        settle(4000);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(BlankViewModel.PAGE_SIZE, adapter.getData().size());
        // Comparing the first title shows that the rows were rebuilt rather than kept from before
        // the refresh.
        assertNotEquals(before.get(0).getTitle(), adapter.getData().get(0).getTitle());
        // The refresh header's first child holds the outcome text, which is either an update count
        // or a failure message.
        String outcome = ((TextView) ((ViewGroup) refresh.getRefreshHeader().getView()).getChildAt(0)).getText().toString();
        assertTrue(outcome, outcome.matches("更新了\\d+条数据~|加载失败~"));

        // Load more appends the list again.
        assertTrue(refresh.autoLoadMore());
        // Load-more appends one page, so the data grows from PAGE_SIZE to 2 * PAGE_SIZE, and the
        // item count is that plus the header.
        settle(4000);
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(2 * BlankViewModel.PAGE_SIZE, adapter.getData().size());
        assertEquals(1 + 2 * BlankViewModel.PAGE_SIZE, adapter.getItemCount());
    }
}
