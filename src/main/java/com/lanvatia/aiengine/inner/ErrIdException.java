/*
 * Carries a failed engine step as a numeric id plus message. The exception message joins the two
 * as "id: message", while error keeps the bare text for building results.
 */
package com.lanvatia.aiengine.inner;

/**
 * A failed engine step with the SDK's error id (9000xx) and its message; Engine turns it into a
 * {@code RetValue}.
 */
public class ErrIdException extends Exception {
    public final int errId;
    public final String error;

    public ErrIdException(int errId, String error, Throwable cause) {
        super(errId + ": " + error, cause);
        this.errId = errId;
        this.error = error;
    }

    public static ErrIdException ofError(int errId, String error) {
        return new ErrIdException(errId, error, null);
    }
}
