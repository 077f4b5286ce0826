/*
 * An immutable value: BaseWebActivity builds one per postWindowMessage request, with the page's
 * target id and its own window id as sender, and posts it on LiveBus.
 */
package com.solrino.module_web.bus;

/**
 * A message from one web window's page to another's, posted on the bus: the window it is for
 * (its window id), the window it comes from, and the page's message.
 */
public class WebEvent {

    private final String windowIdTarget;
    private final String windowIdSender;
    private final String message;

    public WebEvent(String windowIdTarget, String windowIdSender, String message) {
        this.windowIdTarget = windowIdTarget;
        this.windowIdSender = windowIdSender;
        this.message = message;
    }

    public String getWindowIdTarget() {
        return windowIdTarget;
    }

    public String getWindowIdSender() {
        return windowIdSender;
    }

    public String getMessage() {
        return message;
    }
}
