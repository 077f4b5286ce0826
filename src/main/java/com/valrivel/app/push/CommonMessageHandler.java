/*
 * Handles a push message of the common kind. It reads msg_type from the JSON body and fetches page
 * 1 of that type's message list from the repository on an RxJava io thread. It then stores the
 * returned entities in the local message table, posts a MessageEvent on LiveBus, and shows a
 * notification built from the last entity. handle returns true at once, before the request
 * finishes, so the dispatcher's completion steps run while the fetch is still in flight.
 */
package com.valrivel.app.push;

import android.content.Context;

import com.valrivel.app.R;
import com.valrivel.app.push.bean.MessageBean;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.error.ResponseThrowable;
import com.solrino.module_message.repository.MessageRepository;
import com.valrivel.lib_base.bean.BaseRequestBean;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.core.task.message.MessageTask;
import com.valrivel.lib_base.storage.AppDatabaseManager;
import com.valrivel.lib_base.util.NotificationUtils;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.JsonUtils;

import java.util.List;

/**
 * 通用消息处理
 */
public class CommonMessageHandler extends MessageTask {

    public CommonMessageHandler(Context context, String messageBody) {
        super(context, messageBody);
    }

    @Override
    public boolean handle() {
        // messageBody is the raw push JSON kept by MessageTask. If getValue returns null, the next
        // line throws, and the exception reaches PushDispatcher.execute, which logs it.
        MessageBean messageBean = JsonUtils.fromJson(messageBody, MessageBean.class);
        String msgType = messageBean.getValue().getMsg_type();

        // Page 1 is requested with both subscription and observation on the io scheduler, so the
        // database insert and the notification below run off the main thread.
        MessageRepository.getInstance().getMessageList(msgType, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ResponseObserver<BaseRequestBean<List<MessageEntity>>>() {
                    @Override
                    public void onSuccess(BaseRequestBean<List<MessageEntity>> listBaseRequestBean) {
                        // A null response, or one not marked successful, is dropped: nothing is
                        // stored, posted or shown.
                        if (listBaseRequestBean == null || !listBaseRequestBean.isSuccess()) {
                            return;
                        }
                        // The rows are stored before the event is posted, so they are already in
                        // the message table when subscribers receive it.
                        AppDatabaseManager.getInstance().getMessageDao().insertAll(listBaseRequestBean.getData());

                        MessageEvent messageEvent = new MessageEvent();
                        // A non-numeric msg_type throws here, before the event is posted or the
                        // notification is shown.
                        messageEvent.setMessageType(Integer.valueOf(msgType));
                        LiveBus.get(MessageEvent.class).post(messageEvent);


                        // The try block matters because null data throws, and an empty list gives
                        // count 0 and get(-1) throws; either way only the notification is lost.
                        // With three entities, count is 3 and the third entity's content becomes
                        // the title, with 3 as the count.
                        try {
                            int count = listBaseRequestBean.getData().size();
                            showNotification(listBaseRequestBean.getData().get(count - 1)
                                    .getContent(),
                                    count, "notify_" + msgType);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(ResponseThrowable e) {
                        Logger.error("getMessageList error: " + e.getMessage());
                    }
                });

        return true;
    }

    /**
     * Uses the configured app icon when it is non-zero and falls back to the launcher mipmap
     * otherwise; the tag is passed through unchanged to NotificationUtils.show.
     */
    public static void showNotification(String title, int messageCount, String tag) {
       NotificationUtils.show(title, messageCount,
               AppConfig.getInstance().getConfig().getAppIcon() != 0 ?
                AppConfig.getInstance().getConfig().getAppIcon() :R.mipmap.ic_launcher, tag);
    }

    /**
     * Returning true lets PushDispatcher.execute go on to beforeComplete and complete.
     */
    @Override
    public boolean shouldContinue() {
        return true;
    }
}
