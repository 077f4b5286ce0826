/*
 * Fragment counterpart of BaseMvvmActivity, tied to the view's lifecycle rather than the
 * fragment's. Bindings and observers use getViewLifecycleOwner, and onDestroyView drops the dialog
 * and unbinds. Visibility is one boolean, recomputed from three signals and reported only when it
 * flips.
 */
package com.valrivel.lib_base.mvvm;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.valrivel.lib_base.base.ContainerActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;

/**
 * Base of the app's MVVM fragments. The view is the binding of
 * {@link #getLayoutId(LayoutInflater, ViewGroup, Bundle)} ({@link #binding}); once it exists the
 * view model comes from {@link #createViewModel()} ({@link #viewModel}) and is set as the
 * binding's variable {@link #getBindingVariable()} (if not 0), then {@link #initView()},
 * {@link #initData()} and {@link #initObservers()} run.
 * <p>
 * {@link #onVisibilityChanged(boolean)} tells when the fragment comes into view or leaves it:
 * resumed, not hidden ({@code onHiddenChanged}) and, as a ViewPager page, the current one
 * ({@code setUserVisibleHint}).
 */
public abstract class BaseMvvmFragment<VB extends ViewDataBinding, VM extends BaseViewModel> extends Fragment {

    /**
     * Null when the layout is not a data binding layout. The view model is then still created, but
     * it is not bound.
     */
    protected VB binding;
    protected VM viewModel;

    private LoadingDialog loadingDialog;
    /**
     * Starts false and changes only through setFragmentVisible, so onVisibilityChanged never fires
     * twice in a row with the same value.
     */
    private boolean fragmentVisible;

    /** The fragment's view model; called once the binding exists. */
    public abstract BaseViewModel createViewModel();

    /** The fragment's layout, a data binding layout. */
    public abstract int getLayoutId(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                                    @Nullable Bundle savedInstanceState);

    /** The BR id of the layout variable that takes the view model; 0 for none. */
    public int getBindingVariable() {
        // With 0 the layout gets no view model, and code must pass data to the views itself.
        return 0;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId(inflater, container, savedInstanceState);
        // attachToParent is false because the fragment manager adds the returned view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false);
        if (binding == null) {
            // Not a binding layout: the fragment still shows it.
            return inflater.inflate(layoutId, container, false);
        }
        return binding.getRoot();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewModel = (VM) createViewModel();
        if (binding != null) {
            // The view lifecycle ends at onDestroyView. LiveData in the layout therefore stops
            // updating a view that is gone while the fragment lives on, e.g. on the back stack.
            binding.setLifecycleOwner(getViewLifecycleOwner());
            if (getBindingVariable() != 0) {
                binding.setVariable(getBindingVariable(), viewModel);
            }
        }
        initView();
        initData();
        initObservers();
    }

    public void initView() {
    }

    public void initData() {
    }

    /**
     * Observes the view model's UI events for as long as the view lives: loading dialog, closing
     * the host activity, error toast. A subclass that overrides it calls
     * {@code super.initObservers()} to keep that.
     */
    public void initObservers() {
        if (viewModel == null) {
            return;
        }
        // Observing with the view's owner removes these observers along with the view. A new view
        // after a return from the back stack adds them again without piling up duplicates.
        LifecycleOwner owner = getViewLifecycleOwner();
        BaseViewModel.UiChange uiChange = viewModel.getUiChange();
        uiChange.getShowLoadingEvent().observe(owner, show -> {
            if (Boolean.TRUE.equals(show)) {
                showLoading(null);
            } else {
                hideLoading();
            }
        });
        uiChange.getDismissDialogEvent().observe(owner, v -> hideLoading());
        // A finish event closes the whole host activity, not only this fragment.
        uiChange.getFinishEvent().observe(owner, v -> {
            if (getActivity() != null) {
                getActivity().finish();
            }
        });
        uiChange.getErrorEvent().observe(owner, message -> {
            // getContext is null once the fragment is detached, so a late error is dropped.
            if (!TextUtils.isEmpty(message) && getContext() != null) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Lays the page out again for the current user or data; nothing by default. */
    public void refreshLayout() {
    }

    /** Shows the loading dialog with the text (null or empty: none). */
    public void showLoading(String text) {
        // Needs an attached fragment, because requireContext below would throw otherwise.
        if (getContext() == null || !isAdded()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(requireContext());
        }
        loadingDialog.setMessage(text);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Whether the fragment is out of view (see the class comment). */
    public boolean isFragmentHidden() {
        return !fragmentVisible;
    }

    /** The fragment came into view (true) or left it (false). */
    protected void onVisibilityChanged(boolean visible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming makes the fragment visible only if it is also not hidden and is the current
        // page.
        dispatchVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A pause always means out of view, whatever the other two signals say.
        setFragmentVisible(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        dispatchVisibility();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the fragment resumes. isResumed is then false, so the
        // fragment stays out of view until onResume checks again.
        dispatchVisibility();
    }

    @SuppressWarnings("deprecation")
    private void dispatchVisibility() {
        // Example: a ViewPager page that is resumed but not current has hint false, so it is out
        // of view. Swiping to it sets the hint to true, and onVisibilityChanged(true) follows.
        setFragmentVisible(isResumed() && !isHidden() && getUserVisibleHint());
    }

    private void setFragmentVisible(boolean visible) {
        // Skipping unchanged values keeps onResume after setUserVisibleHint(true) from reporting
        // visible twice.
        if (visible == fragmentVisible) {
            return;
        }
        fragmentVisible = visible;
        onVisibilityChanged(visible);
    }

    /**
     * Opens the fragment class {@code fragmentClassName} with the arguments {@code bundle} in a
     * {@link ContainerActivity}.
     */
    public void startContainerActivity(String fragmentClassName, Bundle bundle) {
        // requireContext throws IllegalStateException when the fragment is not attached.
        Intent intent = new Intent(requireContext(), ContainerActivity.class);
        intent.putExtra(ContainerActivity.FRAGMENT, fragmentClassName);
        // A null bundle leaves the BUNDLE extra out entirely.
        if (bundle != null) {
            intent.putExtra(ContainerActivity.BUNDLE, bundle);
        }
        startActivity(intent);
    }

    /** A key code that the host activity passes on to its current page; nothing by default. */
    public void handleKeyCode(String keyCode) {
    }

    @Override
    public void onDestroyView() {
        // Dismissed so the dialog does not outlive the view. It is set to null so a later view
        // builds a fresh one.
        hideLoading();
        loadingDialog = null;
        super.onDestroyView();
        // Unbinding releases the old view's bindings once the view is gone.
        if (binding != null) {
            binding.unbind();
        }
    }
}
