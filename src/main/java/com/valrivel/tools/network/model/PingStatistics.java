/*
 * Folds probe results in one at a time; lost probes are counted but add nothing to the times.
 */
package com.valrivel.tools.network.model;

/**
 * A series of probes: how many were sent and lost, and the min/avg/max time of those answered
 * (0 when none was).
 */
public class PingStatistics {
    private long pingCount;
    private long packetsLost;
    private float minTime;
    private float maxTime;
    private float totalTime;

    public void add(PingResult result) {
        pingCount++;
        if (!result.reachable) {
            packetsLost++;
            return;
        }
        float time = result.getTimeTaken();
        // The first answered probe sets min outright, since the field starts at 0. For example,
        // lost, 12.5, 9.0 sets min to 12.5, then 9.0.
        minTime = pingCount - packetsLost == 1 ? time : Math.min(minTime, time);
        maxTime = Math.max(maxTime, time);
        totalTime += time;
    }

    public long getPingCount() {
        return pingCount;
    }

    public long getPacketsLost() {
        return packetsLost;
    }

    public float getMinTime() {
        return minTime;
    }

    public float getAvgTime() {
        long answered = pingCount - packetsLost;
        // With zero answered it returns 0 instead of dividing by zero.
        return answered == 0 ? 0 : totalTime / answered;
    }

    public float getMaxTime() {
        return maxTime;
    }
}
