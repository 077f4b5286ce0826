/*
 * Opens GuideActivity and checks that its banner has four pages, and that skip clears the
 * first-use flag, starts the login route and finishes the guide.
 */
package com.valrivel.app.ui.activity;

import static org.junit.Assert.*;

import android.app.Activity;

import com.valrivel.AppTestCase;
import com.valrivel.app.R;
import com.valrivel.lib_base.storage.SpUtils;

import cn.bingoogolapple.bgabanner.BGABanner;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The guide pages and leaving them for the login screen. */
public class GuideActivityTest extends AppTestCase {

    @Test
    public void skipEndsFirstUseAndOpensLogin() throws Exception {
        // Maps the login route to plain Activity so the started intent's class name can be
        // checked.
        route("/Login/login", Activity.class);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        BGABanner banner = activity.findViewById(R.id.banner_guide_foreground);
        assertEquals(4, banner.getItemCount());
        activity.findViewById(R.id.tv_guide_skip).performClick();
        // Reading with a default of true means this passes only if skip stored false.
        assertFalse(SpUtils.getBoolean("sp_first_use", true));
        assertEquals(Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
