/*
 * Holds the me page's LiveData and issues the login service calls that refresh it; the answers are
 * set back into these fields from outside. Setting the children list always recomputes
 * selectedChildIndex through indexOfCurrentChild, which matches the user's business account name
 * against the children and falls back to the first child. Every call first looks up the login
 * service by route and does nothing when that lookup gives null, or, for most calls, when no one
 * is logged in.
 */
package com.solrino.module_me.viewmodel;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.solrino.module_me.R;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bean.ChooseRoleBean;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.service.UserService;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.utils.ToastUtils;

import java.util.List;

/**
 * The me page's state: the user, the children with the selected one, uber, score, today's sign-in
 * and whether the user has a class. The refresh calls ask the login service, which answers on the
 * bus (user detail, children, uber, score, sign status); the page hands those answers back here.
 * It starts with the cached user and refreshes everything once.
 */
public class MeFragmentViewModel extends BaseViewModel {

    /** -1 while there is no child to select. */
    private final MutableLiveData<Integer> selectedChildIndex = new MutableLiveData<>(-1);

    /** A new list also selects the current child in it. */
    private final MutableLiveData<List<ChooseRoleBean.DataBean>> children = new MutableLiveData<List<ChooseRoleBean.DataBean>>() {
        @Override
        public void setValue(List<ChooseRoleBean.DataBean> value) {
            // The list is stored before the index is worked out, so an observer of the index finds
            // the matching list already set.
            super.setValue(value);
            selectedChildIndex.setValue(indexOfCurrentChild(value));
        }
    };

    private final MutableLiveData<CacheUserInfo> userInfo = new MutableLiveData<>();
    private final MutableLiveData<String> uber = new MutableLiveData<>();
    private final MutableLiveData<String> score = new MutableLiveData<>();
    private final MutableLiveData<Boolean> signStatus = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> hasClassInfo = new MutableLiveData<>(false);

    public MeFragmentViewModel(@NonNull Application application) {
        super(application);
        // When logged out, nothing is asked for and the fields keep their starting values: -1 for
        // the index, false for sign and class, and null otherwise.
        if (UserInfoUtils.isLoggedIn()) {
            refreshUserInfo();
            refreshChildren();
            refreshUber();
        }
    }

    public MutableLiveData<List<ChooseRoleBean.DataBean>> getChildren() {
        return children;
    }

    public MutableLiveData<Integer> getSelectedChildIndex() {
        return selectedChildIndex;
    }

    public MutableLiveData<CacheUserInfo> getUserInfo() {
        return userInfo;
    }

    public MutableLiveData<String> getUber() {
        return uber;
    }

    public MutableLiveData<String> getScore() {
        return score;
    }

    public MutableLiveData<Boolean> getSignStatus() {
        return signStatus;
    }

    public MutableLiveData<Boolean> getHasClassInfo() {
        return hasClassInfo;
    }

    /** Selects the current child again; with no children known yet, asks for them. */
    public void reloadChildSelection() {
        List<ChooseRoleBean.DataBean> list = children.getValue();
        // An empty list counts as unknown and is asked for again; otherwise only the index is
        // recomputed, for example after the business account changed.
        if (list == null || list.isEmpty()) {
            refreshChildren();
        } else {
            selectedChildIndex.setValue(indexOfCurrentChild(list));
        }
    }

    /** Shows the cached user and asks for the user's detail (school and class) by role. */
    public void refreshUserInfo() {
        CacheUserInfo cached = UserInfoUtils.getCurrentUserInfo();
        // Without a cached user, neither is the cached value shown nor the detail asked for.
        if (cached == null) {
            return;
        }
        userInfo.setValue(cached);
        UserService service = userService();
        if (service != null) {
            service.fetchUserDetail();
        }
    }

    /** Asks for the children the user can switch to. */
    public void refreshChildren() {
        UserService service = userService();
        if (service != null && UserInfoUtils.isLoggedIn()) {
            service.fetchChildrenRoles();
        }
    }

    /** Asks for the uber count, the score and whether the user signed in today. */
    public void refreshUber() {
        UserService service = userService();
        if (service != null && UserInfoUtils.isLoggedIn()) {
            service.refreshUberInfo();
            service.refreshQualityCredits();
            service.refreshSignStatus();
        }
    }

    /** Today's sign-in, once a day; its reward arrives on the bus. */
    public void signIn() {
        // A null sign status counts as not signed, so the sign-in is opened.
        if (Boolean.TRUE.equals(signStatus.getValue())) {
            ToastUtils.showRes(R.string.me_page_signed_today);
            return;
        }
        UserService service = userService();
        if (service != null) {
            service.openDailySign();
        }
    }

    /**
     * The child the app acts for (the user's business account) in the list; else the first, the
     * child a parent account starts with; -1 for no children.
     */
    private static int indexOfCurrentChild(List<ChooseRoleBean.DataBean> list) {
        // Example: children with usernames a1 and b2 and a business account name of b2 give 1; a
        // name matching neither, or no cached user, gives 0.
        if (list == null || list.isEmpty()) {
            return -1;
        }
        CacheUserInfo user = UserInfoUtils.getCurrentUserInfo();
        for (int i = 0; user != null && i < list.size(); i++) {
            String account = list.get(i).getUsername();
            // Children with an empty username never match.
            if (!TextUtils.isEmpty(account) && account.equals(user.getBizUserName())) {
                return i;
            }
        }
        return 0;
    }

    private static UserService userService() {
        // Looked up on every call rather than kept; the result can be null, which every caller
        // checks.
        return (UserService) ARouter.getInstance().build("/router_module_login/service_login").navigation();
    }
}
