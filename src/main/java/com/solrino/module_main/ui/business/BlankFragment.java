/*
 * Shows a list screen whose header holds a banner and two horizontal menus and whose body lists
 * recommendation items from BlankViewModel. onActivityCreated asks the view model to prepare
 * banner and menu data, then a background thread waits one second and switches to the UI thread to
 * build the list, reveal the refresh layout and post a LoadEvent. setupRecyclerView builds the
 * adapter from the view model's current recommendation list and attaches pull-to-refresh and
 * load-more handlers, while createHeaderView reads the banner and menu lists. The viewModel field
 * is set only by initViewModel, which createViewModel calls, so onActivityCreated and both
 * builders rely on that having run first.
 */
package com.solrino.module_main.ui.business;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.solrino.module_main.R;
import com.solrino.module_main.adapter.MultiItemListAdapter;
import com.solrino.module_main.bean.Recomment;
import com.solrino.module_main.bus.LoadEvent;
import com.solrino.module_main.databinding.MainBlankFragmentBinding;
import com.solrino.module_main.ui.view.banner.BannerItem;
import com.solrino.module_main.ui.view.banner.BannerView;
import com.solrino.module_main.ui.view.horizontal_menu.HorizontalMenuView;
import com.solrino.module_main.ui.view.horizontal_menu.MenuItem;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.mvvm.BaseMvvmFragment;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_widget.recyclerview.header.LoadHeaderToutiao;
import com.valrivel.utils.ToastUtils;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BlankFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
@Route(path = "/main/fragment/blank")
public class BlankFragment extends BaseMvvmFragment<MainBlankFragmentBinding, BlankViewModel> {

    /**
     * Assigned in setupRecyclerView; the refresh and load-more handlers change its data.
     */
    MultiItemListAdapter adapter;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them; newInstance
     * only calls it.
     */
    public BlankFragment() {
        // Required empty public constructor
    }

    @Override
    public BaseViewModel createViewModel() {
        // Delegates to initViewModel so the base class gets the same instance that is stored in
        // viewModel.
        return initViewModel();
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment BlankFragment.
     */
    public static BlankFragment newInstance() {
        return new BlankFragment();
    }

    /**
     * Null until initViewModel runs.
     */
    private BlankViewModel viewModel;

    public BlankViewModel initViewModel() {
        // The provider is scoped to this fragment, so repeated calls return the same
        // BlankViewModel instance.
        viewModel = new ViewModelProvider(this).get(BlankViewModel.class);

        return viewModel;
    }

    @Override
    public void handleKeyCode(String keyCode) {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Banner and menu data are prepared here, before the header that reads them is built in
        // setupRecyclerView a second later.
        this.viewModel.initBannerData();
        this.viewModel.initMenuData();

        Thread th = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // The one-second wait runs off the main thread; if the fragment is no longer
                    // attached by then, getActivity() is null and nothing is built.
                    sleep(1000);
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    // View and adapter work must run on the UI thread; the refresh layout becomes
                    // visible only after the list is set up, and LoadEvent listeners are then told
                    // loading has finished.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setupRecyclerView();
                            binding.refreshLayout.setVisibility(View.VISIBLE);
                            LiveBus.get(LoadEvent.class).post(new LoadEvent("加载完毕~"));
                        }
                    });


                } catch (InterruptedException e) {
                    // An interrupt during the wait skips building the list and posting the
                    // LoadEvent.
                    e.printStackTrace();
                }
            }
        };
        th.start();

    }

    private void setupRecyclerView() {
        //创建自定义的适配器
        List<Recomment> data = viewModel.getRecommendList().getValue();
        // The recommendation LiveData is read once for its current value here, not observed.
        adapter = new MultiItemListAdapter(data);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        binding.recyclerView.setHasFixedSize(true);

        binding.recyclerView.setLayoutManager(layoutManager);
        //设置头部的banner，注意是使用addHeaderView方法，头部局可以包括多个view
        adapter.addHeaderView(createHeaderView());
        //设置适配器
        binding.recyclerView.setAdapter(adapter);
        //设置更多显示信息
        viewModel.loadRecommendData();

        //设置下拉刷新
        binding.refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            // Clears the adapter's list in place and redraws before asking the view model to
            // reload.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //清空旧的数据后刷新新的数据
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                viewModel.loadRecommendData();

                // The finish message is chosen at random: an even number from 0 to 99, e.g. 42,
                // shows "updated 42 items" and finishes normally after 1200 ms; an odd one, e.g.
                // 7, shows the failure text instead.
                Random random = new Random();
                int number = random.nextInt(100);


                //模拟随机展示错误
                if (number % 2 == 0) {
                    ((LoadHeaderToutiao) refreshLayout.getRefreshHeader()).setTextFinish("更新了" + number + "条数据~");
                    refreshLayout.finishRefresh(1200);
                } else {
                    ((LoadHeaderToutiao) refreshLayout.getRefreshHeader()).setTextFailed("加载失败~");
                    // The two false arguments mark the refresh as failed and leave the
                    // no-more-data state unset.
                    refreshLayout.finishRefresh(1200, false, false);
                }

            }
        });
        //设置上拉加载更多

        binding.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            // Appends whatever the recommendation LiveData holds at that moment, so each load-more
            // adds that same list again unless the view model has changed it.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                //模拟添加更多数据
                adapter.addData(viewModel.getRecommendList().getValue());
                refreshLayout.finishLoadMore();
            }
        });
    }



    /**
     * The header is inflated with the recycler view's parent for layout params but not attached,
     * because the adapter adds it as a header view.
     */
    private View createHeaderView() {
        //初始化header
        View header = getLayoutInflater().inflate(R.layout.main_item_list_header, (ViewGroup) binding.recyclerView.getParent(), false);
        //设置顶部轮播图
        List<BannerItem> data = viewModel.getBannerList().getValue();
        BannerView bannerView = header.findViewById(R.id.banner);
        // The banner gets the activity and this fragment; its click listener only shows a toast
        // with the clicked position.
        bannerView.setupBanner(getActivity(), this, data);
        bannerView.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                ToastUtils.show("点击了Banner位置：" + position);
            }
        });


        //添加顶部垂直菜单
        List<MenuItem> verticalMenuItems = viewModel.getVerticalMenuList().getValue();
        // Both menus use the same vertical item layout; the first takes the vertical-menu LiveData
        // value, the second the plain list from getMenuList().
        HorizontalMenuView horizontalMenuView = (header.findViewById(R.id.horizontalMenuVertical));
        //加载适配器
        horizontalMenuView.setupMenu(getActivity(), verticalMenuItems, R.layout.main_horizontal_menu_item_vertical, null);

        //添加顶部横向菜单
        List<MenuItem> menuItems = viewModel.getMenuList();
        HorizontalMenuView horizontalMenu = (header.findViewById(R.id.horizontalMenu));
        //加载适配器
        horizontalMenu.setupMenu(getActivity(), menuItems, R.layout.main_horizontal_menu_item_vertical, null);
        return header;
    }


    @Override
    public int getBindingVariable() {
        // No data-binding variable id is supplied to the base class.
        return 0;
    }

    @Override
    public int getLayoutId(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return R.layout.main_blank_fragment;
    }
}
