package com.valrivel.autosize.internal;

/**
 * Marks an activity whose layout keeps the system density: screen-size adaptation leaves it out
 * (the video screens, which size themselves to the player).
 */
public interface CancelAdapt {
}
