package com.valrivel.lib_base.listener;

/**
 * Single-method callback; VideoService.chooseVideoQuality takes one as its last argument.
 */
public interface DismissListener {
    void onDismiss();
}
