/*
 * A holder for two final fields that only the constructor sets.
 */
package com.valrivel.tools.network.dns;

import java.util.List;

/**
 * The outcome of one lookup: a summary line (the time it took, or the error) and the addresses
 * found, as text.
 */
public class DnsResult {
    private final String summary;
    private final List<String> addresses;

    public DnsResult(String summary, List<String> addresses) {
        this.summary = summary;
        // The list is stored as passed, not copied, so later changes to it show here.
        this.addresses = addresses;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getAddresses() {
        return addresses;
    }
}
