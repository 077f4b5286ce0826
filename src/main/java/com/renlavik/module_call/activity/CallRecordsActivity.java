/*
 * Shows a paged list of call records in a RecyclerView inside a pull-to-refresh layout and a page
 * status layout. The CalledRecordsModel is created once and cached in the base class's viewModel
 * field. initView binds it to the layout and installs the adapter, and initObservers maps the
 * model's LiveData events onto the refresh layout, the loading dialog, the error and empty pages,
 * and the adapter. getRecords replaces the adapter contents while getNewData appends a page, and
 * both retry paths call loadRecords(false).
 */
package com.renlavik.module_call.activity;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_widget.statuslayout.PageStatusHelper;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;
import com.valrivel.utils.StringUtils;
import com.renlavik.module_call.R;
import com.renlavik.module_call.adapter.CallHistoryAdapter;
import com.renlavik.module_call.bean.CallRecordsBean;
import com.renlavik.module_call.databinding.CalledActivityRecordsBinding;
import com.renlavik.module_call.viewmodel.CalledRecordsModel;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/Call/CallRecordsActivity")
public class CallRecordsActivity extends BaseMvvmActivity implements View.OnClickListener, PageStatusHelper {

    /**
     * Empty backing list given to the adapter in initView until the first getRecords result
     * replaces it.
     */
    private List<CallRecordsBean.DataBean> records = new ArrayList<>();
    private CallHistoryAdapter adapter;

    @Override
    protected BaseViewModel createViewModel() {
        return getRecordsModel();
    }

    protected CalledRecordsModel getRecordsModel() {
        // Builds the model only when the field is empty, so later calls return the cached
        // instance; ViewModelProvider also returns the same instance for this activity's store.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication()))
                    .get(CalledRecordsModel.class);
        }
        return (CalledRecordsModel) viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.called_activity_records;
    }

    @Override
    public void initView() {
        ((CalledActivityRecordsBinding) binding).setViewModel((CalledRecordsModel) viewModel);

        ((CalledActivityRecordsBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // initView casts viewModel directly, so createViewModel must have run before it.
        adapter = new CallHistoryAdapter();
        adapter.setNewData(records);
        ((CalledActivityRecordsBinding) binding).recyclerView.setAdapter(adapter);
    }

    @Override
    public void initObservers() {
        super.initObservers();

        //刷新完毕
        ((CalledRecordsModel) viewModel).getRefreshUiChange().getFinishRefreshEvent().observe(this, (v) -> {
            ((CalledActivityRecordsBinding) binding).refreshLayout.finishRefresh();
        });
        //加载完毕
        ((CalledRecordsModel) viewModel).getRefreshUiChange().getFinishLoadMoreEvent().observe(this, (v) -> {
            ((CalledActivityRecordsBinding) binding).refreshLayout.finishLoadMore();
        });
        //通知adapter更新数据
        ((CalledRecordsModel) viewModel).getNewData().observe(this, (list) -> {
            // Appends a further page after the current rows, unlike the getRecords observer, which
            // replaces the whole list.
            adapter.addData(list);
        });
        //重置列表状态
        ((CalledRecordsModel) viewModel).getRefreshUiChange().getResetStateEvent().observe(this, (v) -> {
            ((CalledActivityRecordsBinding) binding).refreshLayout.resetNoMoreData();
        });
        //加载框状态
        ((CalledRecordsModel) viewModel).getUiChange().getShowLoadingEvent().observe(this, (loading) -> {
            if (loading) {
                showLoadingDialog(StringUtils.getString(R.string.call_loading));
            } else {
                dismissLoadingDialog();
            }
        });
        // 关闭当前界面
        ((CalledRecordsModel) viewModel).getUiChange().getFinishEvent().observe(this, (v) -> {
            finish();
        });
        //是否显示错误
        ((CalledRecordsModel) viewModel).getUiChange().getErrorEvent().observe(this, (o) -> {
            // The error page is shown only when adapter.getData() has size 0; otherwise a failure
            // leaves the current list on screen.
            if (adapter.getData().size() == 0) {
                showError(CallRecordsActivity.this);
            }
        });
        // Data
        ((CalledRecordsModel) viewModel).getRecords().observe(this, (list -> {
            // Show Empty
            if (adapter.getData().size() == 0 && list.size() == 0) {
                showEmpty();
            } else {
                // Any non-empty result, or rows already counted by adapter.getData(), clears the
                // status page before adapter.setNewData(list) runs.
                hideLoading();
            }
            // Runs in both branches, so each getRecords emission replaces every row the adapter
            // held.
            adapter.setNewData(list);
        }));
    }

    /**
     * Retry from the status page and a click both request the same reload.
     */
    @Override
    public void onReload() {
        ((CalledRecordsModel) viewModel).loadRecords(false);
    }

    @Override
    public void onClick(View v) {
        ((CalledRecordsModel) viewModel).loadRecords(false);
    }

    @Override
    public PageStatusLayout getStatusLayout() {
        // Gives PageStatusHelper the binding's status layout, where the error and empty pages are
        // shown.
        return ((CalledActivityRecordsBinding) binding).statusLayout;
    }

}
