/*
 * Immutable event whose receivers read, through getMessage, the message the poster gave.
 */
package com.solrino.module_main.bus;

/** Posted on the LiveBus when the demo feed (BlankFragment) has built its list. */
public class LoadEvent {
    private final String message;

    public LoadEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
