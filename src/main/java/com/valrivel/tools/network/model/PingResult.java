/*
 * Holds one probe's outcome; PingTask.probe fills the public fields and PingStatistics reads them.
 */
package com.valrivel.tools.network.model;

import java.net.InetAddress;

/**
 * One probe: whether the address answered, the round trip in milliseconds and the reply's TTL
 * ("-" when the probe cannot see it).
 */
public class PingResult {
    public boolean reachable;
    /**
     * Stays 0 until a probe measures it.
     */
    public float timeTaken;
    /**
     * Keeps "-" unless a ping reply line supplied the TTL.
     */
    public String ttl = "-";
    private final InetAddress address;

    public PingResult(InetAddress address) {
        this.address = address;
    }

    public InetAddress getAddress() {
        return address;
    }

    public float getTimeTaken() {
        return timeTaken;
    }

    public String getTtl() {
        return ttl;
    }
}
