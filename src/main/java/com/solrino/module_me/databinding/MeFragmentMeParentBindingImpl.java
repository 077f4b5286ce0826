/*
 * Keeps the me page in step with a MeFragmentViewModel. Five LiveData (user info, uber, score,
 * sign status and has-class-info) feed five TextViews, and a click on the sign view calls signIn.
 * setVm and LiveData changes only set dirty bits and request a rebind; executeBindings takes and
 * clears the bits under the lock and updates just the matching views.
 */
package com.solrino.module_me.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.solrino.module_me.BR;
import com.solrino.module_me.R;
import com.solrino.module_me.viewmodel.MeFragmentViewModel;
import com.valrivel.lib_base.bean.CacheUserInfo;

public class MeFragmentMeParentBindingImpl extends MeFragmentMeParentBinding {
    private static final IncludedLayouts includedLayouts = null;
    /**
     * Views with ids take slots 6 to 11. Slot 0 is the root, and slots 1 to 5 are the five bound
     * TextViews.
     */
    private static final SparseIntArray viewIdMap = new SparseIntArray();

    static {
        viewIdMap.put(R.id.tv_me_title, 6);
        viewIdMap.put(R.id.me_cl_parent, 7);
        viewIdMap.put(R.id.me_ll_content, 8);
        viewIdMap.put(R.id.me_ll_child_info, 9);
        viewIdMap.put(R.id.me_tv_change_child, 10);
        viewIdMap.put(R.id.me_recycler_view, 11);
    }

    /**
     * Bound TextViews kept private: slots 1 to 5 are the name, uber, score, sign and child class
     * views.
     */
    private final TextView nameView;
    private final TextView uberView;
    private final TextView scoreView;
    private final TextView signView;
    private final TextView childClassView;
    private final View.OnClickListener signClick;

    /**
     * Dirty bits: 0x1 user info, 0x2 uber, 0x4 score, 0x8 sign status, 0x10 has-class-info (the
     * view model's LiveData, registered as local fields 0 to 4), 0x20 view model replaced, 0x40 full
     * rebind.
     */
    private long mDirtyFlags = -1L;

    public MeFragmentMeParentBindingImpl(DataBindingComponent bindingComponent, View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 12, includedLayouts, viewIdMap));
    }

    private MeFragmentMeParentBindingImpl(DataBindingComponent bindingComponent, View view, Object[] bindings) {
        // Five local fields, one per observed LiveData. The public views are the id-mapped slots:
        // 9 child info, 10 change child, 8 content, 7 parent header, 11 list and 6 title.
        super(bindingComponent, view, 5, (LinearLayout) bindings[9], (TextView) bindings[10],
                (LinearLayout) bindings[8], (LinearLayout) bindings[7], (RecyclerView) bindings[11],
                (TextView) bindings[6]);
        ((RelativeLayout) bindings[0]).setTag(null);
        nameView = (TextView) bindings[1];
        nameView.setTag(null);
        uberView = (TextView) bindings[2];
        uberView.setTag(null);
        scoreView = (TextView) bindings[3];
        scoreView.setTag(null);
        signView = (TextView) bindings[4];
        signView.setTag(null);
        childClassView = (TextView) bindings[5];
        childClassView.setTag(null);
        setRootTag(view);
        // The listener reads the view model at click time; a null view model ignores the click.
        signClick = v -> {
            MeFragmentViewModel vm = mVm;
            if (vm != null) {
                vm.signIn();
            }
        };
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (BR.vm == variableId) {
            setVm((MeFragmentViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setVm(MeFragmentViewModel vm) {
        this.mVm = vm;
        synchronized (this) {
            // The 0x20 bit makes the next executeBindings re-read all five LiveData from the new
            // model and move their registrations, without reattaching the click listener.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.vm);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local fields 0 to 4 are the view model's LiveData; a new value marks its own bit.
        if (fieldId == BR._all && localFieldId >= 0 && localFieldId < 5) {
            synchronized (this) {
                mDirtyFlags |= 1L << localFieldId;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // The copy and the reset share one lock, so a change arriving during binding sets new
            // bits and triggers another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        MeFragmentViewModel vm = mVm;
        // 0x61 is 0x40 | 0x20 | 0x1, so user info is rebound on a full rebind, on a new model, or
        // on its own change.
        if ((dirtyFlags & 0x61L) != 0) {
            MutableLiveData<CacheUserInfo> userInfo = vm == null ? null : vm.getUserInfo();
            updateLiveDataRegistration(0, userInfo);
            CacheUserInfo user = userInfo == null ? null : userInfo.getValue();
            TextViewBindingAdapter.setText(nameView, user == null ? null : user.getRealName());
            // School and class are joined by a space, with nulls read as empty strings. School "A"
            // with a null class gives "A ", both null give " ", and no user gives null text.
            TextViewBindingAdapter.setText(childClassView, user == null ? null
                    : nullToEmpty(user.getSchoolName()) + " " + nullToEmpty(user.getClassInfo()));
        }
        if ((dirtyFlags & 0x62L) != 0) {
            MutableLiveData<String> uber = vm == null ? null : vm.getUber();
            updateLiveDataRegistration(1, uber);
            TextViewBindingAdapter.setText(uberView, uber == null ? null : uber.getValue());
        }
        if ((dirtyFlags & 0x64L) != 0) {
            MutableLiveData<String> score = vm == null ? null : vm.getScore();
            updateLiveDataRegistration(2, score);
            TextViewBindingAdapter.setText(scoreView, score == null ? null : score.getValue());
        }
        if ((dirtyFlags & 0x68L) != 0) {
            MutableLiveData<Boolean> signStatus = vm == null ? null : vm.getSignStatus();
            updateLiveDataRegistration(3, signStatus);
            // A null LiveData or a null value counts as not signed.
            boolean signed = signStatus != null && Boolean.TRUE.equals(signStatus.getValue());
            signView.setText(signed ? R.string.me_page_signed : R.string.me_page_sign_in);
            // Once signed, the view shows the signed text and is disabled, so it cannot be tapped
            // again. Unsigned, it shows the sign-in text and stays enabled.
            signView.setEnabled(!signed);
        }
        if ((dirtyFlags & 0x70L) != 0) {
            MutableLiveData<Boolean> hasClassInfo = vm == null ? null : vm.getHasClassInfo();
            updateLiveDataRegistration(4, hasClassInfo);
            boolean hasClass = hasClassInfo != null && Boolean.TRUE.equals(hasClassInfo.getValue());
            // INVISIBLE rather than GONE keeps the view's space in the layout when there is no
            // class info; a null value counts as none.
            childClassView.setVisibility(hasClass ? View.VISIBLE : View.INVISIBLE);
        }
        if ((dirtyFlags & 0x40L) != 0) {
            // The listener is built once in the constructor and reads mVm when clicked, so only
            // the full-rebind bit needs to attach it.
            signView.setOnClickListener(signClick);
        }
    }

    /**
     * Keeps the text "null" out of the joined school and class line.
     */
    private static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }
}
