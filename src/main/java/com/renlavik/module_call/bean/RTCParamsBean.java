/*
 * Carries the room id that is returned when a call is answered.
 */
package com.renlavik.module_call.bean;

/**
 * The answer to an answered call: the room the call is connected in (the call's id).
 */
public class RTCParamsBean {
    private String roomId;

    public String getRoomId() {
        return roomId;
    }
}
