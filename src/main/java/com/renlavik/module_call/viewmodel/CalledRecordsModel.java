/*
 * Drives paging for the call records screen. load fetches one page for the signed-in user name. On
 * success it either replaces the list (page 1) or emits the page to be appended, then recomputes
 * enableLoadMore from the page size and the server's total. The fields page and loaded connect
 * successive calls: page moves only on success, so a failed load-more asks for the same page again
 * next time. A pending refresh or load-more is finished whether the request succeeds or fails.
 */
package com.renlavik.module_call.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.renlavik.module_call.bean.CallRecordsBean;
import com.renlavik.module_call.repository.CallRepositoryImpl;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.mvvm.event.SingleLiveEvent;
import com.valrivel.lib_base.mvvm.viewmodel.BaseRefreshViewModel;
import com.valrivel.lib_base.util.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's call records, page by page from the call server; the first page is loaded
 * when the model is made. A first page (the first load, a reload, a pull to refresh) starts the
 * list over: {@link #getRecords()} holds the list to show; a later page ({@link #onLoadMore()})
 * comes through {@link #getNewData()}, to be added to it. {@link #enableLoadMore} is off once the
 * account has no more calls; a first page turns it on again and fires the reset event.
 */
public class CalledRecordsModel extends BaseRefreshViewModel {
    /**
     * Also the fill threshold: a page shorter than this ends load-more.
     */
    public static final int PAGE_SIZE = 20;

    private final MutableLiveData<List<CallRecordsBean.DataBean>> records = new MutableLiveData<>();
    private final SingleLiveEvent<List<CallRecordsBean.DataBean>> newData = new SingleLiveEvent<>();
    /** The last page loaded (0: none) and the calls loaded so far. */
    private int page;
    private int loaded;

    public CalledRecordsModel(@NonNull Application application) {
        super(application);
        // The first page is requested as soon as the model exists, with the loading dialog shown.
        loadRecords(false);
    }

    /** The list shown from now on (the list starts over). */
    public MutableLiveData<List<CallRecordsBean.DataBean>> getRecords() {
        return records;
    }

    /** A page of calls to add to the end of the list. */
    public SingleLiveEvent<List<CallRecordsBean.DataBean>> getNewData() {
        return newData;
    }

    /**
     * Loads the next page ({@code loadMore}) or the list from its first page, with the loading
     * dialog up.
     */
    public void loadRecords(boolean loadMore) {
        if (loadMore) {
            // If nothing has loaded yet, page is 0 and this asks for page 1. That page then takes
            // the first-page path and replaces the list.
            load(page + 1, false);
        } else {
            setLoading(true);
            load(1, false);
        }
    }

    @Override
    public void onRefresh() {
        // A pull reloads page 1 without the dialog and finishes the pull when the request ends.
        load(1, true);
    }

    @Override
    public void onLoadMore() {
        loadRecords(true);
    }

    private void load(int pageNo, boolean pull) {
        // The user name is sent as the account number.
        CallRepositoryImpl.getInstance().getCallRecords(UserInfoUtils.getUserName(), pageNo, PAGE_SIZE)
                .compose(RxTransformers.schedulersTransformer())
                .compose(RxTransformers.exceptionTransformer())
                .doOnSubscribe(this)
                .subscribe(new ResponseObserver<CallRecordsBean>() {
                    @Override
                    public void onSuccess(CallRecordsBean bean) {
                        setLoading(false);
                        List<CallRecordsBean.DataBean> items = bean.getData() == null ? new ArrayList<>() : bean.getData();
                        // Set only here, on success.
                        page = pageNo;
                        if (pageNo == 1) {
                            // A first page restarts the running count.
                            loaded = items.size();
                            // The reset event fires before the new list is posted.
                            getRefreshUiChange().getResetStateEvent().call();
                            // Posts a copy, so the bean's list is never the one that is shown.
                            records.setValue(new ArrayList<>(items));
                            if (pull) {
                                getRefreshUiChange().getFinishRefreshEvent().call();
                            }
                        } else {
                            loaded += items.size();
                            newData.setValue(new ArrayList<>(items));
                            getRefreshUiChange().getFinishLoadMoreEvent().call();
                        }
                        // With a total of 45: page 1 gives 20 of 45 and stays on, page 2 gives 40
                        // and stays on, page 3 has 5 rows (fewer than 20) and turns it off. With a
                        // total of 40, page 2 reaches 40 and turns it off, so no empty page 3 is
                        // requested.
                        enableLoadMore.set(items.size() >= PAGE_SIZE && loaded < bean.getTotal());
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        setLoading(false);
                        // A failed page 1 that was not a pull finishes nothing; it only reports
                        // the error.
                        if (pageNo > 1) {
                            getRefreshUiChange().getFinishLoadMoreEvent().call();
                        } else if (pull) {
                            getRefreshUiChange().getFinishRefreshEvent().call();
                        }
                        // Every failure, including a pull or load-more, reports its message
                        // through the error event.
                        getUiChange().getErrorEvent().setValue(e.getMessage());
                    }
                });
    }
}
