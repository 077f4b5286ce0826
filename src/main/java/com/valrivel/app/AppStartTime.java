/*
 * Holds two start-up timestamps in static fields that any code can read or overwrite.
 */
package com.valrivel.app;

/**
 * Start-up timing: the application records startTime when it is created, the launcher records
 * launchTime when its screen is set up.
 */
public class AppStartTime {
    public static long startTime;
    public static long launchTime;

    public static void setLaunchTime(long time) {
        launchTime = time;
    }
}
