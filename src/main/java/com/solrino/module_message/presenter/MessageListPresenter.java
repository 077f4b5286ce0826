/*
 * Refreshes the locally stored message list whenever the account changes. It requests messages
 * from the repository for a grade list built by getGradeIds. It stores a successful result through
 * the message DAO and then posts a MessageEvent on LiveBus so listeners can reload. A failed
 * request is only logged.
 */
package com.solrino.module_message.presenter;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;

import com.solrino.module_message.repository.MessageRepository;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.lib_base.bean.BaseRequestBean;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.service.AccountService;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_log.Logger;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Registered under this route path so it can be looked up through the router as an AccountService.
 */
@Route(path = "/router_module_message/service_message")
public class MessageListPresenter implements AccountService {
    @Override
    public void onAccountChanged() {
        // Passes the grade list and 50 to the repository. Subscribing and observing both use the
        // io scheduler, so the callbacks, including the database insert, run off the main thread.
        MessageRepository.getInstance().getMessageList(getGradeIds(), 50)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new ResponseObserver<BaseRequestBean<List<MessageEntity>>>() {
                    @Override
                    public void onSuccess(BaseRequestBean<List<MessageEntity>> response) {
                        // Data is stored only for a non-null, successful response, but the event
                        // below is posted whenever onSuccess runs.
                        if (response != null && response.isSuccess()) {
                            AppDatabaseManager.getInstance().getMessageDao().insertAll(response.getData());
                        }
                        // Posted from an io thread, in both the stored and the unsuccessful case.
                        LiveBus.get(MessageEvent.class).post(new MessageEvent());
                    }


                    @Override
                    public void onFailure(ResponseThrowable e) {
                        // On failure nothing is stored and no event is posted, so listeners are
                        // not told to reload.
                        Logger.e("getMessageList error: " + e.getMessage());
                    }
                });
    }

    @Override
    public void init(Context context) {

    }

    /**
     * Builds grade numbers 2 to 12 as a string in which every number, the last included, is
     * followed by a comma.
     */
    public static String getGradeIds() {
        StringBuilder gradeIds = new StringBuilder();
        // The teacher app gives "2,3,5,6,7,8,9,10,11,12,"; any other app gives
        // "2,3,4,5,6,7,8,9,10,11,12,".
        if (AppConfig.getInstance().getConfig().isTeacherApp()) {
            //教师端，过滤四年级数据
            for (int i = 2; i <= 12; i++) {
                if (i != 4) {
                    gradeIds.append("" + i);
                    gradeIds.append(",");
                }
            }
        } else {
            //非教师端 不过滤
            for (int i = 2; i <= 12; i++) {
                gradeIds.append("" + i);
                gradeIds.append(",");
            }
        }
        return gradeIds.toString();
    }
}
