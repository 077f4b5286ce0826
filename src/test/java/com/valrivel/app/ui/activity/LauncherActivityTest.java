/*
 * Launches LauncherActivity and checks where it routes: to the privacy screen before consent, and
 * to the guide with push started once consent is stored.
 */
package com.valrivel.app.ui.activity;

import static org.junit.Assert.*;

import android.content.Intent;

import com.valrivel.AppTestCase;
import com.solrino.login.privacy.PrivacyManager;
import com.valrivel.lib_base.config.AppConfig;
import com.valrivel.lib_base.storage.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The launcher's checks and its routing. */
public class LauncherActivityTest extends AppTestCase {

    private LauncherActivity launch() {
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // settle(700) gives the launcher's asynchronous checks time before its next activity is
        // looked up.
        settle(700);
        return activity;
    }

    @Test
    public void withoutConsentOpensThePrivacyScreen() {
        // The debug config is asserted first, so a non-debug setup fails here rather than as a
        // wrong route.
        assertTrue("runs here are debug runs", AppConfig.getInstance().getConfig().isDebug());
        launch();
        Intent next = nextStarted();
        assertEquals(PrivaceApplyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withConsentOnFirstUseStartsPushAndOpensTheGuide() {
        PrivacyManager.getInstance().setPrivacyAllowed(true);
        launch();
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse("push registered and cached its device token", SpUtils.getString("um_device_token").isEmpty());
    }
}
