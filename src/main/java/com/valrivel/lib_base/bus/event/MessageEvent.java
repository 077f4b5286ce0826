/*
 * Event posted on the bus when messages change. messageType is 0, the int default, when the sender
 * sets none.
 */
package com.valrivel.lib_base.bus.event;

/**
 * New messages arrived (or were read): listeners reload; the type says which kind, when known.
 */
public class MessageEvent {
    private int messageType;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }
}
