/*
 * Immutable result of an engine call: an error id, a message, and an optional cause.
 */
package com.lanvatia.aiengine;

public class RetValue {
    public final int errId;
    public final String errorMsg;
    public final Throwable cause;

    private RetValue(int errId, String errorMsg) {
        this.errId = errId;
        this.errorMsg = errorMsg;
        this.cause = null;
    }

    private RetValue(int errId, String errorMsg, Throwable throwable) {
        this.errId = errId;
        this.errorMsg = errorMsg;
        this.cause = throwable;
    }

    /**
     * Success is represented as errId 0 with no message and no cause.
     */
    static RetValue success() {
        return new RetValue(0, null);
    }

    static RetValue error(int errId, String errorMsg) {
        return new RetValue(errId, errorMsg);
    }

    static RetValue errorWithCause(int errId, String errorMsg, Throwable throwable) {
        return new RetValue(errId, errorMsg, throwable);
    }

    @Override
    public String toString() {
        // The cause is printed only when one was supplied.
        if (cause == null) {
            return "RetValue{" +
                    "errId=" + errId +
                    ", error='" + errorMsg + '\'' +
                    '}';
        }

        return "RetValue{" +
                "errId=" + errId +
                ", error='" + errorMsg + '\'' +
                ", cause=" + cause +
                '}';
    }
}
