/*
 * Stand-in for XPopup's PopupAnimation, written from the app's calls: how a popup enters.
 */
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /** Grows from the centre while fading in. */
    ScaleAlphaFromCenter
}
