/*
 * Lets the user enter a host and pick a network check, then opens NetworkInfoActivity to run it.
 * The text field pushes its trimmed text into the view model's host value on every edit. The view
 * model's status value carries the chosen check type, and each status it emits starts the info
 * screen with that type, the current host and a title from titleForType. initView binds the layout
 * to the same view model instance that this activity observes.
 */
package com.valrivel.tools.help.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.tools.help.R;
import com.valrivel.tools.help.databinding.HelpActivityNetworkCheckBinding;
import com.valrivel.tools.help.viewmodel.NetworkCheckViewModel;

@Route(path = "/Help/NetworkCheckActivity")
public class NetworkCheckActivity extends BaseMvvmActivity {

    /**
     * Hands the base class the same lazily created instance that getViewModel returns, so both
     * refer to one object.
     */
    @Override
    protected BaseViewModel createViewModel() {
        return getViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar(this);
        setTitleText(getString(R.string.help_network_checker));
    }

    /**
     * Creates the view model once through the application-backed AndroidViewModel factory, scoped
     * to this activity, and caches it in the inherited viewModel field; later calls return the
     * cached instance.
     */
    protected NetworkCheckViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NetworkCheckViewModel.class);
        }
        return (NetworkCheckViewModel) viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.help_activity_network_check;
    }

    @Override
    public void initView() {
        ((HelpActivityNetworkCheckBinding) binding).setViewModel((NetworkCheckViewModel) viewModel);
    }

    @Override
    public void initObservers() {
        ((HelpActivityNetworkCheckBinding) binding).hostEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Keeps host in step with the field, trimmed, so the host handed to the next screen
            // has no surrounding whitespace.
            @Override
            public void afterTextChanged(Editable s) {
                ((NetworkCheckViewModel) viewModel).getHost().setValue(s.toString().trim());
            }
        });

        ((NetworkCheckViewModel) viewModel).getStatus().observe(this, new Observer() {
            // Each value emitted by status is treated as a check type and opens a new info screen.
            @Override
            public void onChanged(Object o) {
                openInfo((Integer)o);
            }

            public void openInfo(Integer type)  {
                Intent intent = new Intent(NetworkCheckActivity.this, NetworkInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(NetworkInfoActivity.EXTRA_TYPE, type);
                // The host is read from the view model at launch time, so it is whatever the field
                // held after its last edit, already trimmed.
                bundle.putString(NetworkInfoActivity.EXTRA_HOST, ((NetworkCheckViewModel) viewModel).getHost().getValue());
                bundle.putString(NetworkInfoActivity.EXTRA_TITLE, titleForType(type));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Maps a check type to its screen title: the three type constants from NetworkInfoActivity get
     * their string resources, and any other value, such as 0, gets a fixed fallback label.
     */
    private String titleForType(int type) {
        String titleWithType;
        switch (type) {
            case NetworkInfoActivity.TYPE_DNS:
                titleWithType = getString(R.string.help_dns_title);
                break;
            case NetworkInfoActivity.TYPE_PING:
                titleWithType = getString(R.string.help_ping_title);
                break;
            case NetworkInfoActivity.TYPE_NET_STATUS:
                titleWithType = getString(R.string.help_net_status_title);
                break;
            default:
                titleWithType = "未知";
                break;
        }
        return titleWithType;
    }
}
