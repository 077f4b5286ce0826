/*
 * Shows the repair tools screen and wires its actions to a view model. A tap on the clear-cache
 * item asks the view model to show its dialog and records an analytics event. A change of the web
 * kernel switch is written to shared preferences and followed by an app restart. Upload results
 * from the view model open one of two one-button dialogs, each of which resets its flag when
 * confirmed, and five quick taps on the debug entry open a fixed web debug page.
 */
package com.valrivel.tools.help.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.lxj.xpopup.XPopup;
import com.valrivel.lib_base.analytics.Analytics;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.router.action.WebPageLauncher;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_widget.dialog.ConfirmPopupView;
import com.valrivel.tools.help.R;
import com.valrivel.tools.help.databinding.HelpActivityRepairToolsBinding;
import com.valrivel.tools.help.restart.AppRestarter;
import com.valrivel.tools.help.viewmodel.RepairToolsViewModel;
import com.valrivel.utils.StringUtils;

@Route(path = "/Help/RepairToolsActivity")
public class RepairToolsActivity extends BaseMvvmActivity {

    /**
     * Created in onCreate and used to delay the restart after a kernel switch change.
     */
    private Handler handler;

    /**
     * Hands the base class the same lazily created instance that getViewModel returns.
     */
    @Override
    protected BaseViewModel createViewModel() {
        return getViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this);
        setTitleText(getString(R.string.help_app_name));
        handler  = new Handler();
    }

    /**
     * Creates the view model once through the application-backed factory, scoped to this activity,
     * and caches it in the inherited viewModel field.
     */
    protected RepairToolsViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(RepairToolsViewModel.class);
        }
        return (RepairToolsViewModel) viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_activity_repair_tools;
    }

    @Override
    public void initView() {
        ((HelpActivityRepairToolsBinding) binding).setViewModel((RepairToolsViewModel) viewModel);
    }

    @Override
    public void initObservers() {
        ((HelpActivityRepairToolsBinding) binding).clearCacheItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((RepairToolsViewModel) viewModel).showClearCacheDialog(RepairToolsActivity.this);

                Analytics.onEvent("e_clear_cache", null);
            }
        });
        ((RepairToolsViewModel) viewModel).getSystemKernelSwitch().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleKernelSwitch((Boolean) o);
            }

            // Only a value that differs from the stored preference acts: the new value is saved, a
            // long toast is shown, and two seconds later AppRestarter.restart is called with 1000.
            // An equal value, such as a re-delivery of the current setting, does nothing.
            public void handleKernelSwitch(Boolean useSystemKernel) {
                boolean systemkernel = SpUtils.getBoolean("sp_web_kernel_switch_system", false);
                if(useSystemKernel != systemkernel){
                    SpUtils.putBoolean("sp_web_kernel_switch_system", useSystemKernel);
                    Toast.makeText(RepairToolsActivity.this, R.string.help_switch_kernel_toast, Toast.LENGTH_LONG).show();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppRestarter.restart(RepairToolsActivity.this, 1000);
                        }
                    },2000);
                }
            }
        });

        ((HelpActivityRepairToolsBinding) binding).debugEntry.setOnClickListener(this::onTapped);

        ((RepairToolsViewModel) viewModel).getUploadSuccess().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleUploadSuccess((Boolean) o);
            }

            // Only true opens the dialog; the false written back on confirm passes through here
            // without effect.
            public void handleUploadSuccess(Boolean success) {
                if (success) {
                    showUploadSuccessDialog();
                }
            }
        });

        ((RepairToolsViewModel) viewModel).getUploadThrottled().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                handleThrottled((Boolean) o);
            }

            public void handleThrottled(Boolean throttled) {
                if (throttled) {
                    showFrequentDialog();
                }
            }
        });
    }

    private void onTapped(View view) {
        recordTap();
    }
    /**
     * Back press and outside touches cannot close it, so the confirm button, which resets the
     * throttled flag, is the only way out; the popup is destroyed on dismiss.
     */
    private void showFrequentDialog() {
        ConfirmPopupView dialog = new ConfirmPopupView(this);
        dialog.setTitleContent(StringUtils.getString(com.valrivel.lib_base.R.string.alert_dialog_title), StringUtils.getString(com.valrivel.lib_base.R.string.tip_log_upload_frequent));
        dialog.setConfirmText(StringUtils.getString(com.valrivel.lib_base.R.string.i_know));
        dialog.setSingleButton();
        dialog.setListener(
                () -> this.dismissFrequentDialog(dialog),
                RepairToolsActivity::onFrequentCancel
        );
        XPopup.Builder builder = (new XPopup.Builder(this)).isDestroyOnDismiss(true);
        builder
                .dismissOnBackPressed(false)
                        .dismissOnTouchOutside(false)
                        .asCustom(dialog).show();
    }

    private void dismissFrequentDialog(ConfirmPopupView dialog) {
        dialog.dismiss();
        ((RepairToolsViewModel) viewModel).getUploadThrottled().setValue(false);
    }

    /**
     * Same one-button dialog that back press and outside touches cannot close, as in
     * showFrequentDialog, here for the upload success message.
     */
    private void showUploadSuccessDialog() {
        ConfirmPopupView dialog = new ConfirmPopupView(this);
        dialog.setTitleContent(StringUtils.getString(com.valrivel.lib_base.R.string.alert_dialog_title), StringUtils.getString(com.valrivel.lib_base.R.string.tip_log_upload_success));
        dialog.setConfirmText(StringUtils.getString(com.valrivel.lib_base.R.string.i_know));
        dialog.setSingleButton();
        dialog.setListener(
                () -> this.dismissSuccessDialog(dialog),
                RepairToolsActivity::onSuccessCancel
        );
        XPopup.Builder builder = (new XPopup.Builder(this)).isDestroyOnDismiss(true);
        builder
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                .asCustom(dialog).show();
    }

    private void dismissSuccessDialog(ConfirmPopupView dialog) {
        dialog.dismiss();
        ((RepairToolsViewModel) viewModel).getUploadSuccess().setValue(false);
    }

    /**
     * Cancel callbacks passed to setListener; both do nothing.
     */
    private static void onSuccessCancel() {
    }

    private static void onFrequentCancel() {
    }

    /**
     * Tap window size and the timestamps of the last clickCount taps, oldest first; the array is
     * created on first use and dropped after each trigger.
     */
    int clickCount = 5;
    long[] clickTimes = null;
    private void recordTap() {
        if (clickTimes == null) { // lazy load
            clickTimes = new long[clickCount];
        }
        // Shifts every stored time one slot left, dropping the oldest, and puts the newest at the
        // end.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = SystemClock.uptimeMillis();

        // Fires when the oldest of the last five taps is at most 1000 ms old. Example: taps at
        // uptime 10000, 10200, 10400, 10600 and 10800 fill the window from 10000 to 10800, 800 ms
        // apart, so the page opens. Before five taps, slot 0 still holds 0, so the test passes
        // only if device uptime itself is under one second.
        if (SystemClock.uptimeMillis() - clickTimes[0] <= 1000) {
            // Clearing the array makes the next trigger need five fresh taps.
            clickTimes = null;
            openWebDebug();
        }
    }

    /**
     * Opens a fixed debug page with a fixed title through WebPageLauncher.
     */
    private void openWebDebug() {
        WebPageLauncher.getInstance().openWeb("http://debugtbs.qq.com", "web内核调试");
    }
}
