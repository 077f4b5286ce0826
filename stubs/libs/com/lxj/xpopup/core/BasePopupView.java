/*
 * Stand-in for XPopup's BasePopupView, written from the app's calls: a full-window overlay with a
 * dimmed background laid over the activity's content; the popup's own layout sits in a container
 * placed by the subclass (centre, bottom, side).
 */
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;

public class BasePopupView extends FrameLayout {
    public Boolean dismissOnBackPressed = true;
    public Boolean dismissOnTouchOutside = true;
    public boolean destroyOnDismiss;
    public Boolean hasShadowBg = true;
    public PopupAnimation popupAnimation;
    /** The side a drawer comes from; null leaves the popup's own. */
    public PopupPosition popupPosition;

    protected final FrameLayout container;
    private boolean created;
    /** Shown but not attached yet. */
    private boolean pending;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setClickable(true);
        setOnClickListener(v -> {
            if (dismissOnTouchOutside) {
                dismiss();
            }
        });
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                if (dismissOnBackPressed) {
                    dismiss();
                }
                return true;
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        container = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                int max = getMaxHeight();
                if (max > 0) {
                    int size = MeasureSpec.getSize(heightMeasureSpec);
                    boolean bounded = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED;
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(bounded ? Math.min(size, max) : max, MeasureSpec.AT_MOST);
                }
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        };
        container.setClickable(true);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, getPopupGravity()));
    }

    /** Where the popup's layout sits in the window. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    protected int getImplLayoutId() {
        return 0;
    }

    /** The highest the popup's layout may be, in pixels; 0 sets no limit. */
    protected int getMaxHeight() {
        return 0;
    }

    protected void initPopupContent() {
    }

    protected void onCreate() {
    }

    /** Each time the popup is on screen. */
    protected void onShow() {
    }

    protected void onDismiss() {
    }

    /** After the popup has left the screen and onDismiss has run. */
    protected void doAfterDismiss() {
    }

    /** When a popup built with isDestroyOnDismiss is dismissed, after doAfterDismiss. */
    public void onDestroy() {
    }

    public BasePopupView show() {
        // As the library does, a popup shown from another thread (a page's script) is shown on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::show);
            return this;
        }
        Activity activity = findActivity(getContext());
        if (getParent() == null && activity != null) {
            if (!created) {
                created = true;
                if (getImplLayoutId() != 0 && container.getChildCount() == 0) {
                    LayoutInflater.from(getContext()).inflate(getImplLayoutId(), container, true);
                }
                initPopupContent();
                onCreate();
            }
            setBackgroundColor(Boolean.FALSE.equals(hasShadowBg) ? 0 : 0x80000000);
            // As the library does, the popup is attached on the next frame, so listeners added
            // right after show() see it attach.
            ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
            pending = true;
            Handler main = new Handler(Looper.getMainLooper());
            Message attach = Message.obtain(main, () -> {
                if (!pending || getParent() != null) {
                    return;
                }
                pending = false;
                decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                requestFocus();
                if (popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
                    container.setAlpha(0f);
                    container.setScaleX(0.75f);
                    container.setScaleY(0.75f);
                    container.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).start();
                }
                onShow();
            });
            // asynchronous, so a layout pass waiting for its frame does not hold it back
            attach.setAsynchronous(true);
            main.sendMessage(attach);
        }
        return this;
    }

    public void dismiss() {
        pending = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
            doAfterDismiss();
            if (destroyOnDismiss) {
                onDestroy();
            }
        }
    }

    /** Dismisses the popup (the library first hides a soft keyboard it opened; the stand-in opens none). */
    public void smartDismiss() {
        dismiss();
    }

    /** Dismisses the popup after the delay (milliseconds) unless it is gone by then. */
    public void delayDismiss(long delay) {
        postDelayed(this::dismiss, delay);
    }

    public boolean isShow() {
        return getParent() != null;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
