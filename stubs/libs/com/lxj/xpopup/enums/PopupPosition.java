/*
 * Stand-in for XPopup's PopupPosition, written from the app's calls: the side a drawer popup
 * comes from.
 */
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Left, Right
}
