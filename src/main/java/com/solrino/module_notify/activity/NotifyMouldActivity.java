/*
 * Shows notice templates grouped by type as tabs, each tab a MouldFragment in a ViewPager with a
 * MagicIndicator navigator above it. initView creates the title and fragment lists, and initData
 * binds the view model and requests the types. The getMouldTypes observer then rebuilds both
 * lists, the indicator and the pager adapter from the returned data. Loading, finish and error
 * events drive the loading dialog, closing the screen, and an error page whose retry requests the
 * types again. currentIndex holds the last tapped tab and is selected when the navigator is
 * rebuilt.
 */
package com.solrino.module_notify.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_notify.R;
import com.solrino.module_notify.adapter.MouldViewPagerAdapter;
import com.solrino.module_notify.bean.MouldTypeBean;
import com.solrino.module_notify.databinding.NotifyActivityMouldBinding;
import com.solrino.module_notify.fragment.MouldFragment;
import com.solrino.module_notify.viewmodel.MouldActivityViewModel;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;
import com.valrivel.lib_widget.statuslayout.PageStatusHelper;
import com.valrivel.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import skin.support.content.res.SkinCompatResources;

@Route(path = "/NOTIFY/NotifyMouldActivity")
public class NotifyMouldActivity extends BaseMvvmActivity implements PageStatusHelper {

    /**
     * Tab titles, parallel by index to fragments; both are created in initLists and rebuilt
     * together in updateTabs.
     */
    List<String> titles;
    List<Fragment> fragments;
    /**
     * Set only when a tab title is tapped, not when the pager is swiped.
     */
    private int currentIndex = 0;

    @Override
    protected BaseViewModel createViewModel() {
        return getMouldViewModel();
    }

    protected MouldActivityViewModel getMouldViewModel() {
        if (viewModel == null) {
            // Created once; the provider returns the same view model for this activity across
            // recreation.
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(MouldActivityViewModel.class);
        }
        return (MouldActivityViewModel) viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notify_activity_mould;
    }

    @Override
    public void initView() {
        // The lists must exist before any observer fires, as updateTabs and the error observer use
        // them without null checks.
        initLists();
    }

    @Override
    public void initData() {
        ((NotifyActivityMouldBinding) binding).setViewModel((MouldActivityViewModel) viewModel);
        ((MouldActivityViewModel) viewModel).loadMouldTypes();
    }

    @Override
    public void initObservers() {
        ((MouldActivityViewModel) viewModel).getUiChange().getShowLoadingEvent().observe(this, b -> showLoading(b));
        ((MouldActivityViewModel) viewModel).getUiChange().getFinishEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                finish();
            }
        });

        //显示接口加载异常
        ((MouldActivityViewModel) viewModel).getUiChange().getErrorEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The error page is shown only while no tabs exist; a failed reload keeps the tabs
                // already built.
                if (titles.size() == 0) {
                    // retry is passed as the error page's click listener and requests the types
                    // again.
                    showError(this::retry);
                }
            }

            private void retry(View view) {
                ((MouldActivityViewModel) viewModel).loadMouldTypes();
            }
        });


        //在返回数据后，更新tabs
        ((MouldActivityViewModel) viewModel).getMouldTypes().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateTabs((List<MouldTypeBean.DataBean>) o);
            }

            public void updateTabs(List<MouldTypeBean.DataBean> data) {
                // Both lists are cleared before refilling, so a repeated delivery does not
                // duplicate tabs.
                titles.clear();
                fragments.clear();
                // Null or empty data shows the empty status, and the block below is skipped, so
                // the indicator and pager keep whatever they showed before.
                if (data == null || data.size() == 0) {
                    showEmpty();
                } else {
                    hideLoading();
                }

                if (data != null && data.size() > 0) {
                    for (int i = 0; i < data.size(); i++) {
                        titles.add(data.get(i).getName());
                        // The type id becomes the fragment argument by string concatenation, for
                        // example id 7 gives "7".
                        fragments.add(MouldFragment.newInstance(data.get(i).getId() + ""));
                    }
                    initIndicator();
                    // A new adapter is built on each delivery and replaces the one on the pager.
                    MouldViewPagerAdapter adapter = new MouldViewPagerAdapter(getSupportFragmentManager());
                    adapter.setFragments(fragments);
                    ((NotifyActivityMouldBinding) binding).viewPager.setAdapter(adapter);
                    ((NotifyActivityMouldBinding) binding).viewPager.setOffscreenPageLimit(fragments.size() - 1);
                }
            }
        });

    }

    private void showLoading(Boolean showLoading) {
        if (showLoading) {
            showLoadingDialog(StringUtils.getString(R.string.notify_loading));
        } else {
            dismissLoadingDialog();
        }
    }

    private void initLists() {
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
    }

    private void initIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Returns 0 while the titles list does not exist yet.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                SimplePagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(SkinCompatResources.getColor(NotifyMouldActivity.this, com.solrino.lib_res.R.color.black65));
                colorTransitionPagerTitleView.setTextSize(16);
                colorTransitionPagerTitleView.setSelectedColor(SkinCompatResources.getColor(NotifyMouldActivity.this, com.solrino.lib_res.R.color.black85));
                // Text is read from titles by index when the view is built, so titles must match
                // the fragments at that moment.
                colorTransitionPagerTitleView.setText(titles.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index is stored before switching pages, so a rebuilt navigator
                        // starts on the tapped tab.
                        currentIndex = index;
                        ((NotifyActivityMouldBinding) binding).viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY draws a line of the fixed 20 dp width instead of the tab width;
                // height 4 dp and corner radius 3 dp are converted from dp to pixels.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 4));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 3));
                // Accelerating the start and decelerating the end by a factor of 2 makes the
                // line's two edges move at different speeds while sliding.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(getResources().getColor(R.color.color_main_blue));
                return indicator;
            }
        });

        // Selects currentIndex before the navigator is attached, so a rebuild shows the last
        // tapped tab.
        commonNavigator.onPageSelected(currentIndex);

        ((NotifyActivityMouldBinding) binding).magicIndicator.setNavigator(commonNavigator);
        // Ties the indicator to the pager, so swipes move the indicator and its titles.
        ViewPagerHelper.bind(((NotifyActivityMouldBinding) binding).magicIndicator, ((NotifyActivityMouldBinding) binding).viewPager);
    }

    @Override
    public PageStatusLayout getStatusLayout() {
        // Status layout used by showEmpty, showError and hideLoading.
        return ((NotifyActivityMouldBinding) binding).statusLayout;
    }
}
