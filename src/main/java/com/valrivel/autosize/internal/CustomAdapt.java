/*
 * Lets a screen give its design size, either along its width or along its height.
 */
package com.valrivel.autosize.internal;

/**
 * A screen that gives its own design size: based on width or height, and that size in dp.
 */
public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
