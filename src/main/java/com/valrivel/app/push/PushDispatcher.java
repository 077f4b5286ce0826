/*
 * Turns one push message JSON into a handler task. dispatch parses msg_type and picks the
 * single-chat, user-info or common handler. execute then runs the task's steps: handle,
 * shouldContinue, beforeComplete and complete. A type matching none of the three predicates is
 * dropped without logging.
 */
package com.valrivel.app.push;

import android.content.Context;

import com.valrivel.app.push.bean.MessageBean;
import com.valrivel.lib_base.config.MessageType;
import com.valrivel.lib_base.core.task.message.IMessageTask;
import com.valrivel.lib_base.core.task.message.MessageTask;
import com.valrivel.lib_log.Logger;
import com.valrivel.utils.JsonUtils;

/**
 * <pre>
 *     desc   : 推送消息处理分发器
 *              每条消息由单独的任务处理
 * </pre>
 */
public class PushDispatcher {

    private Context context;
    private String messageJson;

    public PushDispatcher(Context context, String messageJson) {
        this.context = context;
        this.messageJson = messageJson;
    }

    /**
     * 开始处理接受的消息
     */
    public void dispatch() {
        try {
            MessageBean messageBean =  JsonUtils.fromJson(messageJson, MessageBean.class);
            if(messageBean != null){
                // The checks run in this order, so a type that more than one predicate accepts
                // goes to the first match.
                if(MessageType.isSingleChat(messageBean.getValue().getMsg_type())){
                    execute(new SingleChatMessageHandler(context, messageJson));
                } else if(MessageType.isUserInfoChanged(messageBean.getValue().getMsg_type())){
                    execute(new UserInfoChangedHandler(context, messageJson));
                } else if(MessageType.isCommonMessage(messageBean.getValue().getMsg_type())){
                    execute(new CommonMessageHandler(context, messageJson));
                }
               }
        } catch (Exception e) {
            // A JSON parse failure, or a message without a value object, ends here and no handler
            // runs.
            e.printStackTrace();
        }
    }

    /**
     * beforeComplete and complete run only when both handle and shouldContinue return true. An
     * exception from any step is logged and skips the steps after it.
     */
    public void execute(IMessageTask task){
        try {
            if (task.handle()) {
                if (task.shouldContinue()) {
                    task.beforeComplete();
                    task.complete();
                }
           }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("处理消息异常:" + e.getMessage());
        }
    }

    /**
     * Runs only the base MessageTask completion step for a body, without a handle step.
     */
    private void executeTask(String jsonStr) throws Exception {
        MessageTask coreTask = new MessageTask(context, jsonStr);
        coreTask.complete();
    }

}
