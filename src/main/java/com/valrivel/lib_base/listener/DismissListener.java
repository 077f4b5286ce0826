package com.valrivel.lib_base.listener;

/**
 * Single-method callback; VideoService.showUbiSuccessPopup takes one as its last argument.
 */
public interface DismissListener {
    void onDismiss();
}
