/*
 * A mutable holder of one failed request's details. It is filled through setters and read back
 * either as a report line or as a full dump.
 */
package com.valrivel.common.network.beans;

/**
 * A failed (non-200) HTTP response, posted on the bus by ErrorInterceptor.
 */
public class NetErrorEvent {
    private String scheme;
    private String host;
    private String method;
    private String requestUrl;
    private int responseCode;
    private String responseMessage;

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    /**
     * One line for an error report, e.g. "GET https://host/path -> 500 Server Error".
     */
    public String getReportString() {
        return method + " " + requestUrl + " -> " + responseCode
                + (responseMessage == null || responseMessage.isEmpty() ? "" : " " + responseMessage);
    }

    @Override
    public String toString() {
        // Unlike the report line, this always prints the message, even an empty one.
        return "NetErrorEvent{"
                + "scheme='" + scheme + '\''
                + ", host='" + host + '\''
                + ", method='" + method + '\''
                + ", requestUrl='" + requestUrl + '\''
                + ", responseCode=" + responseCode
                + ", responseMessage='" + responseMessage + '\''
                + '}';
    }
}
