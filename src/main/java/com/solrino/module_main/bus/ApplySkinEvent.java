/*
 * Event object carrying the applied skin's name, which is set once in the constructor.
 */
package com.solrino.module_main.bus;

/**
 * The skin was (re)applied; the name of the skin, "" for the default.
 */
public class ApplySkinEvent {
    private final String skinName;

    public ApplySkinEvent(String skinName) {
        this.skinName = skinName;
    }
}
