/*
 * Shows the "me" page as a fragment with a RecyclerView of cached page items, a header chosen by
 * user type, and a dialog for switching between children. Most state arrives through LiveBus
 * events observed in initView and initObservers. Their handlers parse JSON payloads and push the
 * values into MeFragmentViewModel and the page adapter. A new page layout from the bus is applied
 * only while the fragment is visible and the content differs; otherwise incomingCache holds it
 * until onVisibilityChanged reports the fragment visible. Sign-in and role-switch events chain
 * into uber updates, a popup, a database reset and module re-initialisation.
 */
package com.solrino.module_me;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.solrino.module_me.adapter.MinePageItemAdapter;
import com.solrino.module_me.databinding.MeFragmentMeParentBinding;
import com.solrino.module_me.view.ChangeChildDialog;
import com.solrino.module_me.viewmodel.MeFragmentViewModel;
import com.valrivel.lib_base.analytics.Analytics;
import com.valrivel.lib_base.base.ContainerActivity;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.ChooseRoleBean;
import com.valrivel.lib_base.bean.ViewChildDataBean;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.init.core.ModuleInitializer;
import com.valrivel.lib_base.mvvm.BaseMvvmFragment;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.router.manager.CacheManager;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.service.VideoService;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.JsonUtils;
import com.valrivel.utils.ToastUtils;

import java.util.List;

/**
 * Registered with ARouter under this path, so other modules obtain the fragment by path rather
 * than by class.
 */
@Route(path = "/me/fragment/parent")
public class MeFragmentParent extends BaseMvvmFragment {

    @Override
    public void showLoading(String name) {
    }

    /**
     * Holds the same instance that initViewModel returns; the class reaches it both through this
     * field and by casting viewModel.
     */
    private MeFragmentViewModel meViewModel;
    private MinePageItemAdapter pageAdapter;

    /**
     * 收到的配置内容
     */
    private String incomingCache;

    /**
     * 当前的缓存内容
     */
    private String currentCache;

    /**
     * The list of ViewChildDataBean lists handed to the adapter; it is null until loaded from
     * CacheManager and is replaced by reloadChildList.
     */
    private List<List<ViewChildDataBean>> childList = null;

    @Override
    public BaseViewModel createViewModel() {
        return initViewModel();
    }

    /**
     * binding must already exist when this is called, because the vm variable is set on it
     * straight away.
     */
    public MeFragmentViewModel initViewModel() {
        meViewModel = new ViewModelProvider(this).get(MeFragmentViewModel.class);
        ((MeFragmentMeParentBinding) binding).setVm(meViewModel);
        return meViewModel;
    }

    @Override
    public int getLayoutId(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return R.layout.me_fragment_me_parent;
    }

    /**
     * 0 is the _all id in this module's BR table, so no single variable is chosen here; vm is set
     * explicitly in initViewModel.
     */
    @Override
    public int getBindingVariable() {
        return 0;
    }

    @Override
    public void initView() {
        super.initView();
        pageAdapter = new MinePageItemAdapter();
        try {
            // The cache key depends on isAdminUser. If the cached object has the wrong type, the
            // error is logged, childList keeps its current value (null on first load), and that
            // value is still handed to the adapter.
            childList = (List<List<ViewChildDataBean>>) CacheManager.getInstance()
                    .get((UserInfoUtils.isAdminUser() ? "sp_ui_cache_parent_me" : "sp_ui_cache_student_me"));
        } catch (ClassCastException e) {
            Logger.e("load app parent(student) me class list cache error: " + e.getMessage());
        }
        pageAdapter.setItems(childList);
        ((MeFragmentMeParentBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ((MeFragmentMeParentBinding) binding).recyclerView.setAdapter(pageAdapter);
        ((MeFragmentMeParentBinding) binding).changeChildView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeChildDialog dialog = new ChangeChildDialog(getContext());
                List<ChooseRoleBean.DataBean> children = ((MeFragmentViewModel) viewModel).getChildren().getValue();
                int selected = ((MeFragmentViewModel) viewModel).getSelectedChildIndex().getValue();
                // -1 means no child is selected: the user gets a toast, the view model reloads the
                // selection, and no dialog opens.
                if (selected == -1) {
                    ToastUtils.showRes(R.string.me_my_child_no_select);
                    ((MeFragmentViewModel) viewModel).reloadChildSelection();
                    return;
                }
                dialog.setChildren(children).setSelectedIndex(selected)
                        .setOnSelectListener(new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                UserService serviceLogin = (UserService) ARouter.getInstance()
                                        .build("/router_module_login/service_login").navigation();
                                CacheUserInfo cache = serviceLogin.getCacheUserInfo();
                                // A role switch needs cached user info with an access token;
                                // without one, the tap only records the analytics event.
                                if (null != cache && null != cache.getAccessToken()) {
                                    // position indexes children, the same list passed to
                                    // setChildren, so the chosen child's username becomes the new
                                    // role.
                                    serviceLogin.switchRole(cache.getUserName(), children.get(position).getUsername(), cache.getAccessToken());
                                }
                                Analytics.onEvent("e_switch_child", null);
                            }
                        });
                // A new dialog is built on every tap and destroyed on dismiss, so no dialog state
                // carries over between taps.
                new XPopup.Builder(getContext()).isDestroyOnDismiss(true).asCustom(dialog).show();
            }
        });
        // 我的页面配置变更通知。
        LiveBus.get("lb_key_ui_config_me_change", String.class).observe(this, incomingContent -> onCacheChanged(incomingContent));
    }

    /**
     * incomingCache is stored on every event, and currentCache is rebuilt from the list now shown,
     * so the comparison is against what the adapter displays.
     */
    private void onCacheChanged(String incomingContent) {
        // 收到的配置。
        incomingCache = incomingContent;
        // 当前缓存的配置。
        currentCache = JsonUtils.toJson(childList);
        // Reloads only when the fragment is visible, both strings are non-empty and they differ; a
        // hidden fragment keeps the values for onVisibilityChanged. Identical JSON causes no
        // reload, while a changed item order causes one.
        if (!isFragmentHidden() && !TextUtils.isEmpty(incomingCache) && !TextUtils.isEmpty(currentCache) && !TextUtils.equals(incomingCache, currentCache)) {
            reloadChildList();
        }
    }

    @Override
    protected void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (visible) {
            // 可见的。
            if (!TextUtils.isEmpty(incomingCache) && !TextUtils.isEmpty(currentCache) && !TextUtils.equals(incomingCache, currentCache)) {
                reloadChildList();
            }
        }
    }

    private void reloadChildList() {
        // Adopting incomingCache as currentCache makes the two strings equal, so a later
        // visibility change does not parse the same content again.
        currentCache = incomingCache;
        childList = (List<List<ViewChildDataBean>>) JsonUtils.fromJson(currentCache,
                new TypeToken<List<List<ViewChildDataBean>>>() {
                }.getType());
        // Empties whatever list the adapter still holds before the newly parsed list is set.
        pageAdapter.getItems().clear();
        // 到了这里，才是真的更新数据
        pageAdapter.setItems(childList);
        pageAdapter.notifyDataSetChanged();
    }

    @Override
    public void refreshLayout() {
        CacheUserInfo cache = meViewModel.getUserInfo().getValue();
        // User type "4" gets the title bar, with child info and the parent header hidden; any
        // other type, or no user info at all, gets the parent header and child info.
        if (null != cache && "4".equals(cache.getUserType())) {
            ((MeFragmentMeParentBinding) binding).titleView.setVisibility(View.VISIBLE);
            ((MeFragmentMeParentBinding) binding).childInfoLayout.setVisibility(View.GONE);
            ((MeFragmentMeParentBinding) binding).parentHeaderLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((MeFragmentMeParentBinding) binding).contentLayout.getLayoutParams();
            // RelativeLayout keeps one anchor per rule, so this BELOW replaces any earlier anchor
            // and places the content under whichever header is visible.
            layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_me_title);
        } else {
            ((MeFragmentMeParentBinding) binding).parentHeaderLayout.setVisibility(View.VISIBLE);
            ((MeFragmentMeParentBinding) binding).titleView.setVisibility(View.GONE);
            ((MeFragmentMeParentBinding) binding).childInfoLayout.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ((MeFragmentMeParentBinding) binding).contentLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, R.id.me_cl_parent);
        }
    }

    @Override
    public void initObservers() {
        super.initObservers();
        // 接收 uber 数值
        LiveBus.get("lb_key_uber_get", String.class).observe(this,
                uber -> updateUberInfo(uber));

        // 接收积分信息
        LiveBus.get("lb_key_score_get", String.class).observe(this,
                score -> updateScore(score));

        //接受到用户详情字符串，解析并填充到用户实体
        LiveBus.get("lb_key_user_detail_info", String.class).observe(this,
                userInfo -> updateUserDetail(userInfo));

        //接收到 孩子信息
        LiveBus.get("lb_key_user_children_info", String.class).observe(this,
                children -> updateChildren(children));

        // 接收 uber 状态
        LiveBus.get("lb_key_uber_status_get", Boolean.class).observe(this,
                status -> updateUberStatus(status));

        // 接收签到信息
        LiveBus.get("lb_key_uber_sign_count_get", String.class)
                .observe(this, count -> onSignCountChanged(count));

        LiveBus.get("lb_key_user_switch_role", String.class)
                .observe(this, loginJson -> onSwitchRole(loginJson));

        // uber 状态
        ((MeFragmentViewModel) viewModel).getSignStatus().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ubered) {

            }
        });
        // 用户信息
        ((MeFragmentViewModel) viewModel).getUserInfo().observe(this, new Observer<CacheUserInfo>() {
            @Override
            public void onChanged(CacheUserInfo baseUserBean) {
                // A null value posted to this LiveData is ignored, so the layout and adapter stay
                // as they were.
                if (null == baseUserBean) {
                    return;
                }
                // 不同身份显示不同界面
                refreshLayout();
                ((MeFragmentViewModel) viewModel).getHasClassInfo().setValue(!TextUtils.isEmpty(baseUserBean.getSchoolName()) && !TextUtils.isEmpty(baseUserBean.getClassInfo()));
                // The adapter gets the new user info and a full redraw; hasClassInfo above is true
                // only when the school name and class info are both non-empty.
                pageAdapter.setUserInfo(baseUserBean);
                pageAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 更新 uber 数值
     */
    private void updateUberInfo(String uber) {
        // Updates the view model first, then the adapter if initView has already created it.
        meViewModel.getUber().setValue(uber);
        if (null != pageAdapter) {
            pageAdapter.setUber(uber);
        }
    }

    private void updateScore(String score) {
        meViewModel.getScore().setValue(score);
        if (null != pageAdapter) {
            pageAdapter.setScore(score);
        }
    }

    /**
     * 更新用户信息
     */
    private void updateUserDetail(String userInfo) {
        // Parses the bus payload into CacheUserInfo and posts it to the view model; the user info
        // observer in initObservers then redraws the layout.
        CacheUserInfo userData = JsonUtils.fromJson(userInfo, CacheUserInfo.class);
        ((MeFragmentViewModel) viewModel).getUserInfo().setValue(userData);
    }

    /**
     * 更新孩子信息
     */
    private void updateChildren(String json) {
        // The children are the data field of a parsed ChooseRoleBean, and the change-child dialog
        // later reads them back from the view model.
        List<ChooseRoleBean.DataBean> children = JsonUtils.fromJson(json, ChooseRoleBean.class).getData();
        ((MeFragmentViewModel) viewModel).getChildren().setValue(children);
    }

    private void updateUberStatus(Boolean status) {
        ((MeFragmentViewModel) viewModel).getSignStatus().setValue(status);
    }

    /**
     * 签到成功改变签到状态
     */
    private void onSignCountChanged(String count) {
        ((MeFragmentViewModel) viewModel).getSignStatus().setValue(true);
        // Sign status becomes true before the reward runs, so it changes even when count is empty
        // and awardSignIn returns early.
        awardSignIn(count);
    }

    /**
     * 切换了角色，刷新信息
     */
    private void onSwitchRole(String loginJson) {
        // The database is reset before the view model refreshes, and the modules are released
        // before init runs again with the debug flag from AppConfig.
        AppDatabaseManager.reset();
        ((MeFragmentViewModel) viewModel).refreshUserInfo();
        ((MeFragmentViewModel) viewModel).refreshChildren();
        ((MeFragmentViewModel) viewModel).refreshUber();

        ModuleInitializer.getInstance().release(getContext());
        ModuleInitializer.getInstance().init(getContext(), AppConfig.getInstance().getConfig().isDebug());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void startContainerActivity(String path, Bundle bundle) {
        // The target fragment path travels in the fragment extra, and bundle is added only when it
        // is non-null.
        Intent intent = new Intent(getActivity(), ContainerActivity.class);
        intent.putExtra("fragment", path);
        if (null != bundle) {
            intent.putExtra("bundle", bundle);
        }
        startActivity(intent);
    }

    @Override
    public void hideLoading() {

    }

    /**
     * 签到成功后累加 uber 数值并提示
     */
    private void awardSignIn(String count) {
        if (TextUtils.isEmpty(count)) {
            return;
        }
        String currentScore = ((MeFragmentViewModel) viewModel).getUber().getValue();
        // Adds the sign-in count to the current uber value, treating an empty value as 0: count 5
        // and uber 120 give 125. A non-numeric string in either value makes parseInt throw.
        int counts = Integer.parseInt(count);
        counts += Integer.parseInt(TextUtils.isEmpty(currentScore) ? "0" : currentScore);
        String afterSignScore = counts + "";
        // Posting to lb_key_uber_get reaches this fragment's own observer, so updateUberInfo
        // stores 125 in the view model and the adapter.
        LiveBus.get("lb_key_uber_get", String.class).post(afterSignScore);
        // The popup needs an activity; when the fragment is detached, the new total is still
        // posted but no popup is shown.
        if (null == getActivity()) {
            return;
        }
        VideoService videoService = (VideoService) ARouter.getInstance().build("/router_module_video/service_video").navigation();
        videoService.showUbiSuccessPopup(getActivity(), "恭喜签到成功",
                Integer.parseInt(count),
                3, null);
    }
}
