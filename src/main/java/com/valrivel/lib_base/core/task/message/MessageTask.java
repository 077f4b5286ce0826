/*
 * Default push message task for subclasses to extend, overriding only the steps they need. In the
 * base, handle and shouldContinue both return false, beforeComplete does nothing and complete only
 * logs the body.
 */
package com.valrivel.lib_base.core.task.message;

import android.content.Context;

import com.valrivel.lib_log.Logger;

/**
 * Base of the push message tasks: the context and the message body. On its own it handles nothing
 * and completes by logging the message.
 */
public class MessageTask implements IMessageTask {
    protected final Context context;
    /**
     * The raw message text as received; the base class never parses it.
     */
    protected final String messageBody;

    public MessageTask(Context context, String messageBody) {
        this.context = context;
        this.messageBody = messageBody;
    }

    @Override
    public boolean handle() throws Exception {
        return false;
    }

    @Override
    public boolean shouldContinue() {
        return false;
    }

    @Override
    public void beforeComplete() {
    }

    @Override
    public void complete() throws Exception {
        Logger.d("message done: " + messageBody);
    }
}
