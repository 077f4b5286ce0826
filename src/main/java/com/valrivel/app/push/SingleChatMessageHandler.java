/*
 * Adds no behaviour of its own: the constructor hands the context and the raw body to
 * CommonMessageHandler.
 */
package com.valrivel.app.push;

import android.content.Context;

/**
 * 单聊消息处理: a single-chat message is fetched, stored, announced and notified like the common
 * ones.
 */
public class SingleChatMessageHandler extends CommonMessageHandler {

    public SingleChatMessageHandler(Context context, String messageBody) {
        super(context, messageBody);
    }
}
