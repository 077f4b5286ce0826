/*
 * Single-method callback handed one Umeng UMessage per call.
 */
package com.valrivel.umeng.message;

import com.umeng.message.entity.UMessage;

public interface MessageListener {

    void onMessage(UMessage message);
}
