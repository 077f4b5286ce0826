/*
 * Drives the notice screen. load fetches a page; on success it either restarts the list (page 1)
 * or appends to it, keeps the loaded notices and the page number, and tells the refresh layout
 * when a refresh or load-more ends and when nothing remains. The three entry points differ only in
 * page and feedback. loadNotifyList shows the loading dialog for a first load, onRefresh starts
 * again from page 1 under the pull indicator, and onLoadMore asks for page + 1. The notices kept
 * here also give openNotifyDetail the title for the web screen.
 */
package com.solrino.module_notify.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;

import com.solrino.module_notify.bean.AttachmentBean;
import com.solrino.module_notify.bean.NotifyBean;
import com.solrino.module_notify.repository.NotifyRepository;
import com.valrivel.common.network.download.DownloadDirUtils;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.mvvm.event.SingleLiveEvent;
import com.valrivel.lib_base.mvvm.viewmodel.BaseRefreshViewModel;
import com.valrivel.lib_base.router.action.WebPageLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The notice list, page by page from the server. A first page (the first load, a reload, a pull
 * to refresh) starts the list over: {@link #getNoticeList()} hands the screen a fresh, empty list
 * and {@link #getNoticePage()} then the page to add to it; a later page ({@link #onLoadMore()})
 * is only added. When the user has no more notices, the refresh events say so.
 * <p>
 * An attachment is opened from {@link #downloadPath} once it has been downloaded there
 * ({@link #getOpenFileEvent()}); until then the screen is asked to download it
 * ({@link #getDownloadEvent()}).
 */
public class NotifyViewModel extends BaseRefreshViewModel {
    /**
     * Page size sent to the server; a page shorter than this is taken to be the last.
     */
    public static final int PAGE_SIZE = 10;

    /** The directory attachments are downloaded to, one file per attachment name. */
    public final String downloadPath;

    private final SingleLiveEvent<List<NotifyBean.DataBean>> noticeList = new SingleLiveEvent<>();
    private final SingleLiveEvent<List<NotifyBean.DataBean>> noticePage = new SingleLiveEvent<>();
    private final SingleLiveEvent<AttachmentBean> openFileEvent = new SingleLiveEvent<>();
    private final SingleLiveEvent<AttachmentBean> downloadEvent = new SingleLiveEvent<>();
    /** The notices loaded so far, in list order. */
    private final List<NotifyBean.DataBean> notices = new ArrayList<>();
    /** The last page loaded (0: none). */
    private int page;

    public NotifyViewModel(@NonNull Application application) {
        super(application);
        downloadPath = DownloadDirUtils.getDownloadDir(application);
    }

    /** The list the screen shows from now on (the list starts over). */
    public SingleLiveEvent<List<NotifyBean.DataBean>> getNoticeList() {
        return noticeList;
    }

    /** A page of notices to add to the end of the list. */
    public SingleLiveEvent<List<NotifyBean.DataBean>> getNoticePage() {
        return noticePage;
    }

    /** An attachment that is downloaded and can be opened. */
    public SingleLiveEvent<AttachmentBean> getOpenFileEvent() {
        return openFileEvent;
    }

    /** An attachment to download (the loading dialog is up meanwhile). */
    public SingleLiveEvent<AttachmentBean> getDownloadEvent() {
        return downloadEvent;
    }

    /**
     * Loads the next page ({@code loadMore}) or the list from its first page, with the loading
     * dialog up.
     */
    public void loadNotifyList(boolean loadMore) {
        if (loadMore) {
            load(page + 1, false);
        } else {
            setLoading(true);
            load(1, false);
        }
    }

    @Override
    public void onRefresh() {
        // No loading dialog is shown here: the pull gesture's indicator shows progress, and the
        // refresh-finished event ends it.
        load(1, true);
    }

    @Override
    public void onLoadMore() {
        loadNotifyList(true);
    }

    private void load(int pageNo, boolean pull) {
        NotifyRepository.getInstance().getNotices(pageNo, PAGE_SIZE)
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .doOnSubscribe(this)
                .subscribe(new ResponseObserver<NotifyBean>() {
                    @Override
                    public void onSuccess(NotifyBean bean) {
                        setLoading(false);
                        List<NotifyBean.DataBean> items = bean.getData() == null ? new ArrayList<>() : bean.getData();
                        // Page 1 empties the kept notices and hands the screen a new empty list
                        // before the page is posted. The screen swaps lists first and then
                        // appends, so a refresh never doubles rows.
                        if (pageNo == 1) {
                            notices.clear();
                            noticeList.setValue(new ArrayList<>());
                            if (pull) {
                                getRefreshUiChange().getFinishRefreshEvent().call();
                            }
                        } else {
                            getRefreshUiChange().getFinishLoadMoreEvent().call();
                        }
                        page = pageNo;
                        notices.addAll(items);
                        // A copy is posted, so the screen's list and the notices kept here are not
                        // one shared list object.
                        noticePage.setValue(new ArrayList<>(items));
                        // Worked case with 23 notices: pages 1 and 2 bring 10 each (20 < 23, so
                        // loading goes on), then page 3 brings 3, fewer than 10, so there is no
                        // more. With 20 notices, page 2 makes the kept count 20, equal to the
                        // total, which also stops it without an empty third request.
                        if (items.size() < PAGE_SIZE || notices.size() >= bean.getTotal()) {
                            getRefreshUiChange().getNoMoreDataEvent().setValue(true);
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        setLoading(false);
                        // A failure ends whichever indicator matches the page, even for a first
                        // load that had no pull, and leaves the list and the page number as they
                        // were.
                        if (pageNo == 1) {
                            getRefreshUiChange().getFinishRefreshEvent().call();
                        } else {
                            getRefreshUiChange().getFinishLoadMoreEvent().call();
                        }
                        getUiChange().getErrorEvent().setValue(e.getMessage());
                    }
                });
    }

    /** Opens the notice's page on the portal in the web screen. */
    public void openNotifyDetail(String noticeId) {
        String url = NotifyRepository.getInstance().getDetailUrl(noticeId);
        if (url == null) {
            return;
        }
        String title = null;
        // The last loaded notice with that id gives the title; if none matches, the web screen
        // gets a null title.
        for (NotifyBean.DataBean notice : notices) {
            if (noticeId.equals(notice.getId())) {
                title = notice.getTitle();
            }
        }
        WebPageLauncher.getInstance().openWeb(url, title);
    }

    /** Opens the attachment if it is downloaded already, else has it downloaded first. */
    public void openAttachment(AttachmentBean attachment) {
        // Only whether a regular file with the attachment's name exists in downloadPath is
        // checked.
        if (new File(downloadPath, attachment.getName()).isFile()) {
            openFileEvent.setValue(attachment);
        } else {
            setLoading(true);
            downloadEvent.setValue(attachment);
        }
    }
}
