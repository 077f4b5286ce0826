/*
 * Keeps a paged list of messages for a refreshable screen, backed by the local database. A refresh
 * clears the list and offset, then fetches messages for the grade ids from the repository. A
 * successful response is stored and the stored messages are marked read, then the first local page
 * is read. Load-more reads further local pages from the current offset. Each page is appended to
 * messageList on the main thread, and the whole list is published through messageLiveData together
 * with the finish-refresh, finish-load-more and no-more-data events.
 */
package com.solrino.module_message.viewmodel;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.solrino.module_message.repository.MessageRepository;
import com.solrino.module_message.presenter.MessageListPresenter;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.transformer.RxTransformers;
import com.valrivel.lib_base.bean.BaseRequestBean;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.mvvm.viewmodel.BaseRefreshViewModel;
import com.valrivel.lib_db.UxinDatabase;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_log.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterModel extends BaseRefreshViewModel {

    /**
     * Used by queryPage and as the last-page threshold; the network request passes its own literal
     * 50, so changing this field does not change the request size.
     */
    private int pageSize = 50;
    /**
     * Row offset passed to queryPage: the rows of the pages loaded so far, so each full page moves
     * it on by its size. It is reset to 0 on refresh so the first local page starts at the top.
     */
    private int offset = 0;
    /**
     * Fetched once when the model is built; every DAO call below goes through this handle.
     */
    private UxinDatabase database = AppDatabaseManager.getDatabase();
    /**
     * Rows of every local page loaded since the last refresh; the same list instance is set on
     * messageLiveData each time.
     */
    private List<MessageEntity> messageList = new ArrayList<>();
    private MutableLiveData<List<MessageEntity>> messageLiveData = new MutableLiveData<>();

    public MessageCenterModel(Application application) {
        super(application);
    }

    public MutableLiveData<List<MessageEntity>> getMessageLiveData() {
        return messageLiveData;
    }

    @Override
    public void onRefresh() {
        // Clearing the rows and zeroing the offset before the fetch keeps the first page from
        // being appended to stale rows; re-enabling load-more lets a list that had reached its end
        // page again.
        messageList.clear();
        offset = 0;
        enableLoadMore.set(true);
        loadMessages();
    }

    @Override
    public void onLoadMore() {
        // Once a short page has turned load-more off, requests do nothing here until onRefresh
        // turns it back on.
        if (enableLoadMore.get()) {
            loadLocalMessages();
        }
    }

    public void loadMessages() {
        // Subscribing and observing on io threads keeps insertAll and the following query off the
        // main thread; UI work is handed over by loadLocalMessages or by posting to the main
        // looper.
        MessageRepository.getInstance().getMessageList(MessageListPresenter.getGradeIds(), 50).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseRequestBean<List<MessageEntity>>>() {
                    @Override
                    public void onSuccess(BaseRequestBean<List<MessageEntity>> listBaseRequestBean) {
                        // Only a non-null, successful response is stored. The local pages reload
                        // either way, as onRefresh has cleared the list.
                        if (listBaseRequestBean != null && listBaseRequestBean.isSuccess()) {
                            // The rows are written before the mark-read and the local page read
                            // start, so that page read can include them.
                            database.messageDao().insertAll(listBaseRequestBean.getData());
                            markMessagesRead();
                        }
                        loadLocalMessages();
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        Logger.e(String.format("getMessageList error: %s", e.getMessage()));
                        // The local pages reload, as onRefresh has cleared the list.
                        loadLocalMessages();

                        // onFailure runs on an io thread, so finishing the refresh indicator is
                        // posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                getRefreshUiChange().getFinishRefreshEvent().call();
                            }
                        });
                    }
                });
    }

    public void loadLocalMessages() {
        // queryLocalMessages runs on a new thread and emits one page; the consumer gets it on the
        // main thread, where messageList and the LiveData are changed.
        Observable.create(this::queryLocalMessages)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onMessagesLoaded((List<MessageEntity>) o);
                    }

                    public void onMessagesLoaded(List<MessageEntity> messageEntities) throws Exception {
                        messageList.addAll(messageEntities);
                        // A page with fewer rows than pageSize is the last one. For example, 30
                        // rows against 50 turns load-more off and sends the no-more-data event; a
                        // full page moves the offset past its rows, so the next load-more reads on.
                        if (messageEntities.size() < pageSize) {
                            enableLoadMore.set(false);
                            getRefreshUiChange().getNoMoreDataEvent().setValue(true);
                        } else {
                            offset += messageEntities.size();
                            enableLoadMore.set(true);
                        }
                        // The same list object is published every time, so observers see the rows
                        // of all pages loaded so far, not just the new page.
                        messageLiveData.setValue(messageList);
                        // Both finish events fire for every page, ending whichever indicator,
                        // pull-to-refresh or load-more, started the load.
                        getRefreshUiChange().getFinishLoadMoreEvent().call();
                        getRefreshUiChange().getFinishRefreshEvent().call();
                    }
                });
    }

    private void queryLocalMessages(ObservableEmitter emitter) throws Exception {
        // Reads up to pageSize rows starting at offset, with offset read on the query thread when
        // it runs.
        emitter.onNext(database.messageDao().queryPage(pageSize, offset));
    }

    public void markMessagesRead() {
        // The DAO update runs through the shared scheduler and exception transformers; the result
        // and any failure are both ignored.
        Observable.create(this::markStoredMessagesRead)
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

    private void markStoredMessagesRead(ObservableEmitter e) throws Exception {
        database.messageDao().markMessagesRead();
    }

    /**
     * Empty accept from the base class; values passed to it are dropped.
     */
    @Override
    public void accept(Object o) throws Exception {

    }
}
