/*
 * Times one call to InetAddress.getAllByName and wraps its addresses, or its error, in a
 * DnsResult.
 */
package com.valrivel.tools.network.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Resolves a host through the system resolver. Blocking: call it off the main thread.
 */
public class DnsLookup {

    /**
     * Every address of the host with the time the lookup took; a host that does not resolve gives
     * the error as the summary and no addresses.
     */
    public static DnsResult lookup(String host) {
        long start = System.nanoTime();
        List<String> addresses = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                addresses.add(address.getHostAddress());
            }
        } catch (UnknownHostException e) {
            // The list is empty here, because the lookup fails before any address is added.
            return new DnsResult("解析失败: " + e.getMessage(), addresses);
        }
        // Converts nanoseconds to milliseconds with two decimals; Locale.US keeps the decimal
        // point. For example, 12345678 ns prints as 12.35ms.
        return new DnsResult(String.format(Locale.US, "耗时 %.2fms", (System.nanoTime() - start) / 1e6), addresses);
    }
}
