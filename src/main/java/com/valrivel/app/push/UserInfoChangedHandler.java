/*
 * Reacts to a user-info-changed push by fetching page 1 of that message type from the server. It
 * posts a MessageEvent only when the first returned entry's time is later than the client's
 * recorded login time. That time is parsed from the text after the first colon in the entity's
 * content, using the yyyyMMddHHmmss pattern. As in the common handler, handle returns true before
 * the request finishes, and the decision is made on an io thread.
 */
package com.valrivel.app.push;

import android.content.Context;
import android.text.TextUtils;

import com.valrivel.app.push.bean.MessageBean;
import com.solrino.module_message.repository.MessageRepository;
import com.valrivel.common.network.observer.ResponseObserver;
import com.valrivel.common.network.error.ResponseThrowable;
import com.valrivel.lib_base.bean.BaseRequestBean;
import com.valrivel.lib_base.bean.CacheUserInfo;
import com.valrivel.lib_base.bus.LiveBus;
import com.valrivel.lib_base.bus.event.MessageEvent;
import com.valrivel.lib_base.core.task.message.MessageTask;
import com.valrivel.lib_base.util.UserInfoUtils;
import com.valrivel.lib_db.entity.MessageEntity;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.JsonUtils;
import com.valrivel.utils.TimeUtils;

import java.util.List;

public class UserInfoChangedHandler extends MessageTask {

    public UserInfoChangedHandler(Context context, String messageBody) {
        super(context, messageBody);
    }

    @Override
    public boolean handle() {
        MessageBean messageBean = JsonUtils.fromJson(messageBody, MessageBean.class);
        // A body without a value object throws here; PushDispatcher.execute catches it.
        String msgType = messageBean.getValue().getMsg_type();
        MessageRepository.getInstance().getMessageList(msgType, 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new ResponseObserver<BaseRequestBean<List<MessageEntity>>>() {
                    @Override
                    public void onSuccess(BaseRequestBean<List<MessageEntity>> listBaseRequestBean) {
                        // A null or unsuccessful response ends the handling silently, with no
                        // event.
                        if (listBaseRequestBean == null || !listBaseRequestBean.isSuccess()) {
                            return;
                        }

                        // Stays 0 when the list is null or empty, or when the first content has no
                        // parseable time.
                        long serverMessageTime = 0;
                        if(listBaseRequestBean.getData() != null && listBaseRequestBean.getData().size() > 0) {
                            serverMessageTime = parseMessageTime(listBaseRequestBean.getData().get(0));
                        }

                        CacheUserInfo userInfo = UserInfoUtils.getCurrentUserInfo();
                        // Defaults to true, so with no cached user, or an empty login time, the
                        // event is always posted.
                        boolean isDataExpired = true;
                        if(userInfo != null && !TextUtils.isEmpty(userInfo.getClientLoginTime())){
                            long clientLoginTime = TimeUtils.toMillis(userInfo.getClientLoginTime());
                            // The comparison is strictly later. A server time equal to the login
                            // time does not post. A server time of 0 from a failed parse never
                            // posts while a positive login time exists.
                            isDataExpired = serverMessageTime > clientLoginTime;
                        }

                        if (isDataExpired) {
                            MessageEvent messageEvent = new MessageEvent();
                            // A non-numeric msg_type throws here, and the event is not posted.
                            messageEvent.setMessageType(Integer.valueOf(msgType));
                            LiveBus.get(MessageEvent.class).post(messageEvent);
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
     * For content shaped like label:timestamp, only the part after the first colon is parsed. A
     * null entity, no colon, an empty remainder or a parse failure all give 0.
     */
    private long parseMessageTime(MessageEntity messageEntity) {
        long time = 0;
        if (messageEntity != null
                && !TextUtils.isEmpty(messageEntity.getContent())
                && messageEntity.getContent().contains(":")) {
            try {
                // indexOf finds the first colon, so any later colons stay in the string handed to
                // the fixed pattern.
                int index = messageEntity.getContent().indexOf(":");
                String timeStr = messageEntity.getContent().substring(index + 1);
                if (!TextUtils.isEmpty(timeStr)) {
                    time = TimeUtils.toMillisByPattern(timeStr,"yyyyMMddHHmmss");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return time;
    }

    /**
     * Returning true lets PushDispatcher.execute run beforeComplete and complete.
     */
    @Override
    public boolean shouldContinue() {
        return true;
    }
}
