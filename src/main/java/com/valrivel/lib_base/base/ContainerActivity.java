/*
 * Hosts one fragment chosen at run time. onCreate reads a class name and optional arguments from
 * the launching intent, builds the fragment through the fragment manager's factory and puts it
 * into the content view under a fixed tag. A missing or uncreatable class always ends in finish(),
 * so the screen is never left open and empty.
 */
package com.valrivel.lib_base.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * A screen that hosts one fragment: extra {@link #FRAGMENT} names the fragment's class, extra
 * {@link #BUNDLE} holds its arguments. Without a fragment that can be created it closes.
 */
public class ContainerActivity extends BaseActivity {

    public static final String FRAGMENT = "fragment";
    public static final String BUNDLE = "bundle";
    private static final String TAG = "ContainerActivity";
    /**
     * The same tag both adds the fragment and finds it again after re-creation; if the two uses
     * differed, a second copy would be added.
     */
    private static final String FRAGMENT_TAG = "container_fragment";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a re-creation the fragment manager has put the fragment back itself.
        if (fragmentManager.findFragmentByTag(FRAGMENT_TAG) != null) {
            return;
        }
        Fragment fragment = createFragment();
        if (fragment == null) {
            finish();
            return;
        }
        // commitNow runs the transaction at once, so the fragment is attached before onCreate
        // returns.
        fragmentManager.beginTransaction()
                .replace(android.R.id.content, fragment, FRAGMENT_TAG)
                .commitNow();
    }

    @Nullable
    private Fragment createFragment() {
        String className = getIntent().getStringExtra(FRAGMENT);
        if (TextUtils.isEmpty(className)) {
            Log.e(TAG, "no fragment to host");
            return null;
        }
        try {
            // The default factory needs a public no-argument constructor in the named class.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), className);
            Bundle arguments = getIntent().getBundleExtra(BUNDLE);
            if (arguments != null) {
                fragment.setArguments(arguments);
            }
            return fragment;
        } catch (RuntimeException e) {
            // The factory reports failures as runtime exceptions; the log keeps the class name,
            // and the caller then finishes the activity.
            Log.e(TAG, "cannot create fragment " + className, e);
            return null;
        }
    }
}
