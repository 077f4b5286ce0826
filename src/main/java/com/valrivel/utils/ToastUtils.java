/*
 * Posts toasts to the main looper, so any thread may call show.
 */
package com.valrivel.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * Short toasts from any thread: they are shown on the main thread.
 */
public class ToastUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(CharSequence text) {
        // The toast is always deferred, even when called on the main thread; the text is held
        // until the posted task runs.
        MAIN.post(() -> Toast.makeText(BaseApplication.getInstance(), text, Toast.LENGTH_SHORT).show());
    }

    public static void showRes(int resId) {
        show(BaseApplication.getInstance().getString(resId));
    }
}
