/*
 * Reports that recording could not start, that reading from the device failed, or that the file
 * could not be written.
 */
package com.lanvatia.recorder;

/**
 * The recorder could not start or the device stopped giving audio.
 */
public class RecorderException extends Exception {
    public RecorderException(String message) {
        super(message);
    }

    public RecorderException(String message, Throwable cause) {
        super(message, cause);
    }
}
