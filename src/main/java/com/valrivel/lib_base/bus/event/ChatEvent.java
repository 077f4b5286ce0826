package com.valrivel.lib_base.bus.event;

/**
 * New chat messages arrived: an open conversation reloads.
 */
public class ChatEvent {
}
