/*
 * Message center screen that lists MessageEntity rows in a RecyclerView inside a refresh layout,
 * driven by MessageCenterModel. initView binds the model, creates the adapter and starts either a
 * full refresh or a local load, then marks messages read. initObservers connects the model's
 * message LiveData to the adapter and the empty state. It also connects the refresh events to the
 * refresh layout's finish calls. The list observer writes to the adapter that initView creates,
 * and getStatusLayout gives the page status helper the status view from the binding.
 */
package com.solrino.module_message;

import android.content.Intent;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_message.adapter.MessageCenterAdapter;
import com.solrino.module_message.databinding.MessageActivityMessageCenterBinding;
import com.solrino.module_message.viewmodel.MessageCenterModel;
import com.valrivel.lib_base.analytics.Analytics;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_widget.statuslayout.PageStatusHelper;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;
import com.valrivel.utils.StringUtils;

import java.util.List;

/**
 * 消息中心
 */
@Route(path = "/MESSAGE/MessageCenterActivity")
public class MessageCenterActivity extends BaseMvvmActivity implements PageStatusHelper {

    /**
     * Assigned in initView and replaced wholesale by each non-empty list the observer receives.
     */
    MessageCenterAdapter adapter;

    @Override
    protected BaseViewModel createViewModel() {
        // Returns the same model held in viewModel, creating it on first use.
        return getCenterModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity as the helper; its getStatusLayout supplies the view that shows
        // empty and loading states.
        setPageStatusHelper(this);
        setTitleText(StringUtils.getString(R.string.message_center_title));
        // Logged on every onCreate, so a recreated activity records the event again.
        Analytics.onEvent("e_open_msg_remind", null);
    }

    protected MessageCenterModel getCenterModel() {
        // ViewModelProvider scopes the model to this activity's ViewModelStore, so repeated
        // lookups return the same MessageCenterModel. The null check only skips a repeat lookup.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(MessageCenterModel.class);
        }
        return (MessageCenterModel) viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.message_activity_message_center;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initObservers() {
        super.initObservers();
        ((MessageCenterModel) viewModel).getMessageLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                renderMessages((List<MessageEntity>) obj);
            }

            public void renderMessages(List<MessageEntity> list) {
                // A null or empty list shows the empty state and leaves the adapter's previous
                // rows untouched.
                if (list == null || list.size() == 0) {
                    showEmpty();
                } else {
                    // The loading state is cleared first, then the adapter's whole data set is
                    // replaced by the new list.
                    hideLoading();
                    adapter.setNewData(list);
                }
            }
        });

        ((MessageCenterModel) viewModel).getRefreshUiChange().getFinishRefreshEvent().observe(this, obj -> onRefreshFinished(obj));
        ((MessageCenterModel) viewModel).getRefreshUiChange().getFinishLoadMoreEvent().observe(this, obj -> onLoadMoreFinished(obj));
        ((MessageCenterModel) viewModel).getRefreshUiChange().getNoMoreDataEvent().observe(this, new Observer() {
            // Tells the refresh layout that paging has ended, so it stops offering load-more.
            @Override
            public void onChanged(Object obj) {
                ((MessageActivityMessageCenterBinding) binding).refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });
    }

    /**
     * Only stops the pull-to-refresh indicator; the event's payload is ignored.
     */
    private void onRefreshFinished(Object obj) {
        ((MessageActivityMessageCenterBinding) binding).refreshLayout.finishRefresh();
    }

    /**
     * Ends the load-more indicator without marking the list exhausted, unlike the no-more-data
     * event.
     */
    private void onLoadMoreFinished(Object obj) {
        ((MessageActivityMessageCenterBinding) binding).refreshLayout.finishLoadMore();
    }

    @Override
    public void initView() {
        // When opened with the "push" extra, a full refresh runs. Otherwise local messages are
        // loaded first. markMessagesRead runs in both cases.
        boolean isPush = getIntent().getBooleanExtra("push", false);
        ((MessageActivityMessageCenterBinding) binding).setViewModel((MessageCenterModel) viewModel);
        ((MessageActivityMessageCenterBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Created before the load call below so the observer has a target when the list arrives.
        adapter = new MessageCenterAdapter();
        ((MessageActivityMessageCenterBinding) binding).recyclerView.setAdapter(adapter);
        if (isPush) {
            ((MessageCenterModel) viewModel).onRefresh();
        } else {
            ((MessageCenterModel) viewModel).loadLocalMessages();
        }
        ((MessageCenterModel) viewModel).markMessagesRead();
    }

    /**
     * A new intent on a running instance always triggers a full refresh, whatever its "push" extra
     * holds.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((MessageCenterModel) viewModel).onRefresh();
    }

    @Override
    public PageStatusLayout getStatusLayout() {
        // The status layout comes from the binding, so it is reachable only after the binding
        // exists.
        return ((MessageActivityMessageCenterBinding) binding).statusLayout;
    }
}
