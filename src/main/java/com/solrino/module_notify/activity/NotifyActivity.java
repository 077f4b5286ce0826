/*
 * Shows a paged list of notices in a RecyclerView backed by NotifyViewModel. The view model is
 * created lazily, bound to the layout, and in initObservers its LiveData drive the refresh layout,
 * the adapter, the loading dialog and the page status layout. Tapping an item child opens the
 * notice detail. A download event saves an attachment into the download directory; when it
 * finishes, the open-file event is raised and the saved file is opened. Setting up the observers
 * also marks all stored messages read on a background scheduler and posts a MessageEvent of type 1
 * on the bus.
 */
package com.solrino.module_notify.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.solrino.module_notify.R;
import com.solrino.module_notify.adapter.NotifyAdapter;
import com.solrino.module_notify.bean.AttachmentBean;
import com.solrino.module_notify.bean.NotifyBean;
import com.solrino.module_notify.databinding.NotifyActivityNotifyBinding;
import com.solrino.module_notify.viewmodel.NotifyItemViewModel;
import com.solrino.module_notify.viewmodel.NotifyViewModel;
import com.valrivel.common.network.download.DownloadListener;
import com.valrivel.common.network.download.DownloadManager;
import com.valrivel.common.network.download.DownloadDirUtils;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.analytics.Analytics;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.mvvm.BaseMvvmActivity;
import com.valrivel.lib_base.mvvm.viewmodel.BaseViewModel;
import com.valrivel.lib_base.util.FileUtils;
import com.valrivel.lib_db.dao.MessageDao;
import com.valrivel.lib_log.Logger;
import com.valrivel.lib_widget.recyclerview.adapter.BaseQuickAdapter;
import com.valrivel.lib_widget.statuslayout.PageStatusLayout;
import com.valrivel.lib_widget.statuslayout.PageStatusHelper;
import com.valrivel.utils.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.io.File;
import java.util.List;

/**
 * 通知列表页面
 */
@Route(path = "/NOTIFY/NotifyActivity")
public class NotifyActivity extends BaseMvvmActivity implements View.OnClickListener, PageStatusHelper {

    /**
     * The observers below read and fill this adapter's data, so it must exist before those events
     * are delivered.
     */
    private NotifyAdapter adapter;

    @Override
    protected BaseViewModel createViewModel() {
        // Returns the same lazily created instance that the rest of the activity casts from
        // viewModel.
        return getNotifyViewModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logged on every onCreate, so a recreated activity logs the event again.
        Analytics.onEvent("e_open_notify", null);
    }

    protected NotifyViewModel getNotifyViewModel() {
        // The provider is scoped to this activity, so across recreation it hands back the same
        // NotifyViewModel instead of a new one.
        if (viewModel == null) {
            viewModel = new ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(NotifyViewModel.class);
        }
        return (NotifyViewModel) viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.notify_activity_notify;
    }

    @Override
    public void initView() {
        ((NotifyActivityNotifyBinding) binding).setViewModel((NotifyViewModel) viewModel);
        ((NotifyActivityNotifyBinding) binding).recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new NotifyAdapter(this);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the adapter's current data, and wrapping the DataBean in a
                // NotifyItemViewModel yields the notice id passed to the detail screen.
                NotifyBean.DataBean itemData = (NotifyBean.DataBean) adapter.getData().get(position);
                NotifyItemViewModel itemViewModel = new NotifyItemViewModel(itemData);
                //通知公告详情
                ((NotifyViewModel) viewModel).openNotifyDetail(itemViewModel.getNoticeId());
            }
        });
        ((NotifyActivityNotifyBinding) binding).recyclerView.setAdapter(adapter);
        // The title bar's right view is shown only when the config reports the teacher app;
        // otherwise GONE also removes its space.
        int rightViewVisibility = AppConfig.getInstance().getConfig().isTeacherApp() ? View.VISIBLE : View.GONE;
        ((NotifyActivityNotifyBinding) binding).titleBar.getRightView().setVisibility(rightViewVisibility);

    }

    /**
     * First load of the notice list when the page is set up.
     */
    @Override
    public void initData() {
        ((NotifyViewModel) viewModel).loadNotifyList(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When this existing instance receives a new intent, the list is reloaded through
        // onRefresh rather than through loadNotifyList.
        super.onNewIntent(intent);
        ((NotifyViewModel) viewModel).onRefresh();
    }

    @Override
    public void initObservers() {
        // The key must match the poster's key string exactly, or the reload never fires.
        LiveBus.get("publish_refresh_update").observe(this, o -> delayRefresh(o));
        ((NotifyViewModel) viewModel).getRefreshUiChange().getFinishRefreshEvent().observe(this, o -> onRefreshFinished(o));
        ((NotifyViewModel) viewModel).getRefreshUiChange().getFinishLoadMoreEvent().observe(this, o -> onLoadMoreFinished(o));
        ((NotifyViewModel) viewModel).getNoticeList().observe(this, noticeList -> updateAdapter(noticeList));

        ((NotifyViewModel) viewModel).getRefreshUiChange().getNoMoreDataEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                ((NotifyActivityNotifyBinding) binding).refreshLayout.finishLoadMoreWithNoMoreData();
            }
        });

        ((NotifyViewModel) viewModel).getUiChange().getShowLoadingEvent().observe(this, b -> showLoading(b));
        ((NotifyViewModel) viewModel).getUiChange().getFinishEvent().observe(this, o -> closeActivity(o));
        ((NotifyViewModel) viewModel).getUiChange().getErrorEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                // The error page replaces the list only while nothing has been shown; rows already
                // on screen stay in place after a failed reload.
                if (adapter.getData().size() == 0) {
                    showError(NotifyActivity.this);
                }
            }
        });

        ((NotifyViewModel) viewModel).getNoticePage().observe(this, noticePage -> updateList(noticePage));
        ((NotifyViewModel) viewModel).getOpenFileEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                openFile((AttachmentBean) o);
            }

            private void openFile(AttachmentBean attachmentBean) {
                // The file is looked up by attachment name inside the view model's downloadPath,
                // so that path has to be the directory the download writes into.
                FileUtils.openFile(NotifyActivity.this, new File(((NotifyViewModel) viewModel).downloadPath, attachmentBean.getName()), attachmentBean.getFileType());
            }

        });

        ((NotifyViewModel) viewModel).getDownloadEvent().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                AttachmentBean attachment = (AttachmentBean) o;
                // Every end of the download except finish only hides the loading dialog; finish
                // also raises the open-file event with this attachment.
                boolean result = DownloadManager.getInstance().download(NotifyActivity.this, attachment.getUrl(), DownloadDirUtils.getDownloadDir(NotifyActivity.this), attachment.getName(), new DownloadListener() {
                    @Override
                    public void onStartDownload() {
                        Logger.d("down", "onStartDownload");
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        Logger.d("down", "onProgress" + progress);

                    }

                    @Override
                    public void onPauseDownload() {
                        ((NotifyViewModel) viewModel).getUiChange().getShowLoadingEvent().setValue(false);
                        Logger.d("down", "onPauseDownload");
                    }

                    @Override
                    public void onCancelDownload() {
                        ((NotifyViewModel) viewModel).getUiChange().getShowLoadingEvent().setValue(false);
                    }

                    @Override
                    public void onFinishDownload(String url) {
                        ((NotifyViewModel) viewModel).getUiChange().getShowLoadingEvent().setValue(false);
                        Logger.d("down", "onFinishDownload");
                        //打开对应文件
                        ((NotifyViewModel) viewModel).getOpenFileEvent().setValue(attachment);
                    }

                    @Override
                    public void onFail(String reason) {
                        ((NotifyViewModel) viewModel).getUiChange().getShowLoadingEvent().setValue(false);
                        Logger.d("down", "onFail");
                    }
                });
                // A false result means the download did not start, so the loading dialog is hidden
                // here.
                if (!result) {
                    ((NotifyViewModel) viewModel).getUiChange().getShowLoadingEvent().setValue(false);
                }
            }
        });

        // The DAO is taken on the calling thread, while markAllRead runs when the chain is
        // subscribed, on the scheduler set by schedulersTransformer; success and failure are
        // ignored.
        MessageDao messageDao = AppDatabaseManager.getDatabase().messageDao();
        Observable.create(emitter -> markAllRead(messageDao, emitter))
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new ResponseObserver() {
                    @Override
                    public void onSuccess(Object o) {

                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {

                    }
                });


    }

    private void delayRefresh(Object o) {
        try {
            // Waits 100 ms on the calling thread, then reloads the list; an interrupt skips the
            // reload and only prints the stack trace.
            Thread.sleep(100);
            ((NotifyViewModel) viewModel).loadNotifyList(false);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void onRefreshFinished(Object o) {
        ((NotifyActivityNotifyBinding) binding).refreshLayout.finishRefresh();
    }

    private void onLoadMoreFinished(Object o) {
        ((NotifyActivityNotifyBinding) binding).refreshLayout.finishLoadMore();
    }

    private void updateAdapter(List notices) {
        // Replaces the adapter's whole data set with the full list.
        adapter.setNewData(notices);
    }


    private void showLoading(Boolean showLoading) {
        if (showLoading) {
            showLoadingDialog(StringUtils.getString(R.string.notify_loading));
        } else {
            dismissLoadingDialog();
        }
    }

    private void closeActivity(Object object) {
        finish();
    }

    private void updateList(List data) {
        // The empty page is shown only when both the adapter and the new page have no rows; any
        // rows at all hide the status view before appending.
        if (adapter.getData().size() == 0 && data.size() == 0) {
            showEmpty();
        } else {
            hideLoading();
        }
        adapter.addData(data);
    }

    private static void markAllRead(MessageDao messageDao, ObservableEmitter emitter) throws Exception {
        // The update runs first, so the MessageEvent of type 1 is posted only after the rows are
        // marked read; a throw here skips the event.
        messageDao.markAllRead();
        MessageEvent event = new MessageEvent();
        event.setMessageType(1);
        LiveBus.get(MessageEvent.class).post(event);
    }

    @Override
    public PageStatusLayout getStatusLayout() {
        // Status layout used by showEmpty, showError and hideLoading.
        return ((NotifyActivityNotifyBinding) binding).statusLayout;
    }

    @Override
    public void onClick(View v) {
        ((NotifyViewModel) viewModel).loadNotifyList(false);
    }
}
