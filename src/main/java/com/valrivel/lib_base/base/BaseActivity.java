package com.valrivel.lib_base.base;

import androidx.appcompat.app.AppCompatActivity;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Base of the app's plain screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 0 lays the page under a transparent status bar (full screen); any other mode keeps the page
     * below a white status bar with dark text.
     */
    public void setStatusBarMode(int mode) {
        if (mode == 0) {
            ImmersionBar.with(this).transparentStatusBar().fitsSystemWindows(false).init();
        } else {
            ImmersionBar.with(this).statusBarColor(android.R.color.white).statusBarDarkFont(true)
                    .fitsSystemWindows(true).init();
        }
    }
}
