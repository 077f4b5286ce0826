/*
 * Keeps one loading dialog per screen, created on first show and then reused. An optional
 * PageStatusHelper turns error events into an error page, whose retry calls initData again.
 * onDestroy tears down in order: the dialog first, then the activity, then the binding.
 */
package com.valrivel.lib_base.mvvm;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gyf.immersionbar.ImmersionBar;
import com.valrivel.lib_base.base.BaseActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_widget.statuslayout.PageStatusHelper;

/**
 * Base of the app's MVVM screens. {@link #onCreate} binds the layout of {@link #getLayoutId()}
 * ({@link #binding}), takes the view model from {@link #createViewModel()} ({@link #viewModel}),
 * then calls {@link #initView()}, {@link #initData()} and {@link #initObservers()}.
 * <p>
 * {@link #initObservers()} acts on the view model's {@link BaseViewModel#getUiChange() UI events}:
 * show or dismiss the loading dialog, close the screen, show an error. A subclass that overrides
 * it calls {@code super.initObservers()} to keep that.
 */
public abstract class BaseMvvmActivity<VB extends ViewDataBinding, VM extends BaseViewModel> extends BaseActivity {

    /**
     * May be null; every use in this class checks it first.
     */
    protected VB binding;
    protected VM viewModel;
    /**
     * Both are set to this in onCreate before any init hook runs, and are null before that.
     */
    protected Context context;
    protected AppCompatActivity activity;

    /**
     * Created lazily by showLoadingDialog and dropped in onDestroy.
     */
    private LoadingDialog loadingDialog;
    /**
     * Null until a subclass calls setPageStatusHelper; until then, errors only show a toast.
     */
    private PageStatusHelper pageStatusHelper;

    /** The layout of the screen, a data binding layout. */
    protected abstract int getLayoutId();

    /**
     * The view model of the screen, usually from a {@code ViewModelProvider}. It is called once,
     * after the layout is bound; the result becomes {@link #viewModel}.
     */
    protected abstract BaseViewModel createViewModel();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        // Bound first so initView finds binding set. setLifecycleOwner lets LiveData used in the
        // layout follow this screen's lifecycle.
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        if (binding != null) {
            binding.setLifecycleOwner(this);
        }
        // Unchecked cast: because of erasure, a view model of another type fails only where
        // viewModel is used as VM, not here.
        viewModel = (VM) createViewModel();
        // initView runs before initData so that views exist when data starts loading. Observers
        // are attached last.
        initView();
        initData();
        initObservers();
    }

    public void initView() {
    }

    public void initData() {
    }

    /** Observes the view model's UI events; see the class comment. */
    public void initObservers() {
        // Without a view model, no UI events are observed.
        if (viewModel == null) {
            return;
        }
        BaseViewModel.UiChange uiChange = viewModel.getUiChange();
        uiChange.getShowLoadingEvent().observe(this, show -> {
            // Boolean.TRUE.equals makes a null value dismiss, just as false does.
            if (Boolean.TRUE.equals(show)) {
                showLoadingDialog(null);
            } else {
                dismissLoadingDialog();
            }
        });
        uiChange.getDismissDialogEvent().observe(this, v -> dismissLoadingDialog());
        uiChange.getFinishEvent().observe(this, v -> finish());
        uiChange.getErrorEvent().observe(this, this::showErrorEvent);
    }

    /** An error: its message as a toast, and the error page of the status helper, if one is set. */
    private void showErrorEvent(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
        // The error page needs both a helper and its status layout; otherwise the error only shows
        // a toast.
        if (pageStatusHelper != null && pageStatusHelper.getStatusLayout() != null) {
            pageStatusHelper.showError(v -> onReload());
        }
    }

    /** The status pages (loading, empty, error) that the base uses for errors and reloads. */
    public void setPageStatusHelper(PageStatusHelper pageStatusHelper) {
        this.pageStatusHelper = pageStatusHelper;
    }

    /** A retry from the error page: shows the loading page and loads the data again. */
    public void onReload() {
        if (pageStatusHelper != null && pageStatusHelper.getStatusLayout() != null) {
            pageStatusHelper.showLoading();
        }
        // initData runs again on each retry, so it must cope with being called more than once.
        initData();
    }

    /** Shows the loading dialog with the message (null or empty: none), or updates its message. */
    public void showLoadingDialog(String message) {
        // Showing a dialog for a finishing or destroyed activity fails with a window error, so the
        // call is skipped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        // The message is set on an already showing dialog too, so repeated calls update the text
        // without opening a second dialog.
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** Called when the app's skin changes: applies the screen's status bar again. */
    public void applySkin() {
        ImmersionBar.with(this).init();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window does not outlive the activity's.
        dismissLoadingDialog();
        loadingDialog = null;
        super.onDestroy();
        if (binding != null) {
            binding.unbind();
        }
    }
}
