/*
 * Signals a resource asset that could not be opened, hashed or unpacked, and keeps the cause.
 */
package com.lanvatia.aiengine.inner;

/**
 * A resource asset that could not be read or unpacked.
 */
public class ExtractException extends Exception {
    public ExtractException(String message) {
        super(message);
    }

    public ExtractException(String message, Throwable cause) {
        super(message, cause);
    }
}
