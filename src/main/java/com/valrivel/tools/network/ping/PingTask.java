/*
 * Measures whether one host answers. Chained setters configure the task. Then pingOnce runs one
 * probe on the caller's thread, or start runs times probes on a new thread, passing each result to
 * the listener and to a PingStatistics. probe parses the system ping output and, when that command
 * fails to run, falls back to isReachable.
 */
package com.valrivel.tools.network.ping;

import com.valrivel.tools.network.model.PingResult;
import com.valrivel.tools.network.model.PingStatistics;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Pings a host: one probe (pingOnce, blocking) or a series on its own thread (start). A probe is
 * the system's ping command (one echo request, its time and TTL); where there is none or it cannot
 * run, it is InetAddress.isReachable with the same timeout, timed here.
 */
public class PingTask {
    /**
     * Matches a reply line such as "icmp_seq=1 ttl=57 time=12.3 ms", giving TTL 57 and time 12.3.
     */
    private static final Pattern REPLY = Pattern.compile("ttl=(\\d+).*time=([\\d.]+)");

    private final String host;
    private int timeOutMillis = 1000;
    private int times = 1;
    /**
     * Volatile because cancel runs on the caller's thread while the series reads the flag on its
     * own thread.
     */
    private volatile boolean cancelled;

    public interface PingListener {
        void onResult(PingResult result);

        void onFinished(PingStatistics statistics);

        void onError(Exception e);
    }

    private PingTask(String host) {
        this.host = host;
    }

    public static PingTask onAddress(String host) {
        return new PingTask(host);
    }

    public PingTask setTimeOutMillis(int timeOutMillis) {
        this.timeOutMillis = timeOutMillis;
        return this;
    }

    public PingTask setTimes(int times) {
        this.times = times;
        return this;
    }

    /** Resolves the host and probes it once; an unknown host throws. */
    public PingResult pingOnce() throws UnknownHostException {
        return probe(InetAddress.getByName(host));
    }

    /**
     * Probes the host the set number of times on a new thread, reporting each probe and then the
     * statistics; a cancel stops the series after the current probe.
     */
    public PingTask start(final PingListener listener) {
        // Each start makes its own thread, and every listener call happens there, not on the
        // caller's thread.
        new Thread(() -> {
            try {
                InetAddress address = InetAddress.getByName(host);
                PingStatistics statistics = new PingStatistics();
                for (int i = 0; i < times && !cancelled; i++) {
                    PingResult result = probe(address);
                    statistics.add(result);
                    listener.onResult(result);
                }
                // Also reached after a cancel, with statistics for the probes done so far.
                listener.onFinished(statistics);
            } catch (Exception e) {
                // A host that does not resolve ends here, with no onFinished.
                listener.onError(e);
            }
        }).start();
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    private PingResult probe(InetAddress address) {
        PingResult result = new PingResult(address);
        long start = System.nanoTime();
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W",
                    String.valueOf(Math.max(1, timeOutMillis / 1000)), address.getHostAddress()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // Every output line is read, and a later matching line overwrites an earlier one.
            for (String line; (line = reader.readLine()) != null; ) {
                Matcher reply = REPLY.matcher(line);
                if (reply.find()) {
                    result.reachable = true;
                    result.ttl = reply.group(1);
                    result.timeTaken = Float.parseFloat(reply.group(2));
                }
            }
            // Exit status 0 means a reply and 1 means none, and both are kept; anything higher
            // goes to the fallback.
            if (process.waitFor() > 1) {
                throw new IOException("ping cannot run here");
            }
        } catch (IOException e) {
            // No ping command here, or one that may not send (exit status 2).
            try {
                result.reachable = address.isReachable(timeOutMillis);
                // Converts nanoseconds to milliseconds; for example, 3500000 ns is 3.5 ms.
                result.timeTaken = (System.nanoTime() - start) / 1e6f;
            } catch (IOException unreachable) {
                result.reachable = false;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the result is returned as parsed so far.
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
