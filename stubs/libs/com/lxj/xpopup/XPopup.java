/*
 * Stand-in for the XPopup library (com.lxj.xpopup), written from the app's calls: a builder that
 * sets how a popup is dismissed (what it leaves unset stays as the popup has it) and hands the
 * popup back.
 */
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class XPopup {

    public static class Builder {
        private Boolean dismissOnBackPressed;
        private Boolean dismissOnTouchOutside;
        private boolean destroyOnDismiss;
        private Boolean hasShadowBg;
        private PopupAnimation popupAnimation;
        private PopupPosition popupPosition;

        /**
         * The context is ignored here, while XPopup's builder keeps it for the popups it builds
         * itself.
         */
        public Builder(Context context) {
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            destroyOnDismiss = destroy;
            return this;
        }

        public Builder dismissOnBackPressed(Boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        /** Whether the window behind the popup is dimmed. */
        public Builder hasShadowBg(Boolean shadow) {
            hasShadowBg = shadow;
            return this;
        }

        /**
         * Whether a bottom popup can be dragged down to close it. The stand-in's popups are never
         * dragged, so there is nothing to keep.
         */
        public Builder enableDrag(boolean enableDrag) {
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            popupAnimation = animation;
            return this;
        }

        /** The side a drawer popup comes from. */
        public Builder popupPosition(PopupPosition position) {
            popupPosition = position;
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            if (hasShadowBg != null) {
                popupView.hasShadowBg = hasShadowBg;
            }
            popupView.popupAnimation = popupAnimation;
            if (popupPosition != null) {
                popupView.popupPosition = popupPosition;
            }
            if (dismissOnBackPressed != null) {
                popupView.dismissOnBackPressed = dismissOnBackPressed;
            }
            if (dismissOnTouchOutside != null) {
                popupView.dismissOnTouchOutside = dismissOnTouchOutside;
            }
            popupView.destroyOnDismiss = destroyOnDismiss;
            return popupView;
        }
    }
}
