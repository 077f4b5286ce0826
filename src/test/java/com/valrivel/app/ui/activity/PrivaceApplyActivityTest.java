/*
 * Exercises PrivaceApplyActivity's consent screen and PrivacyManager's update dialog. The consent
 * text carries three NoUnderLineSpan links that open the web route. Agree stores consent at once,
 * then either routes on when storage is already granted, or asks for storage through a
 * ConfirmPopupView and routes on whatever the answer; push starts only when storage is held.
 * Cancel finishes without consent, and a stored privacy version makes showPrivacyIfNeeded show its
 * topic in a dialog whose confirm records consent.
 */
package com.valrivel.app.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrivel.AppTestCase;
import com.solrino.login.privacy.PrivacyManager;
import com.valrivel.app.R;
import com.valrivel.lib_base.storage.SpUtils;
import com.valrivel.lib_widget.NoUnderLineSpan;
import com.valrivel.lib_widget.dialog.ConfirmPopupView;

import org.junit.Test;
import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;

/** Privacy consent, its links, the storage request and the privacy update dialog. */
public class PrivaceApplyActivityTest extends AppTestCase {

    /**
     * Searches the decor view's direct children and returns the first of the given type, or null,
     * so a dismissed popup reads as null.
     */
    private static <T extends View> T popup(Activity activity, Class<T> type) {
        // popups attach on the next frame
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (type.isInstance(decor.getChildAt(i))) {
                return type.cast(decor.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void consentTextLinksOpenTheirWebPages() throws Exception {
        route("/Web/common", Activity.class);
        PrivaceApplyActivity activity = Robolectric.buildActivity(PrivaceApplyActivity.class).setup().get();
        Spanned text = (Spanned) ((TextView) activity.findViewById(R.id.tv_content)).getText();
        NoUnderLineSpan[] links = text.getSpans(0, text.length(), NoUnderLineSpan.class);
        assertEquals(3, links.length);
        links[1].onClick(null);
        Intent web = nextStarted();
        assertEquals("《用户隐私保护政策》", web.getStringExtra("title"));
        assertTrue(web.getStringExtra("url").endsWith("/protect/pravite.html"));
    }

    @Test
    public void agreeWithStorageHeldStoresConsentAndRoutesOn() {
        // With storage already granted, agree skips the dialog, starts push and routes straight to
        // the guide.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PrivaceApplyActivity activity = Robolectric.buildActivity(PrivaceApplyActivity.class).setup().get();
        activity.findViewById(R.id.btn_agree).performClick();
        settle(300);
        assertTrue(PrivacyManager.getInstance().isPrivacyAllowed());
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(SpUtils.getString("um_device_token").isEmpty());
    }

    @Test
    public void agreeWithoutStorageAsksThroughTheDialogThenRoutesOnDenial() {
        PrivaceApplyActivity activity = Robolectric.buildActivity(PrivaceApplyActivity.class).setup().get();
        activity.findViewById(R.id.btn_agree).performClick();
        // Consent is stored as soon as agree is clicked, before the storage dialog is answered.
        assertTrue(PrivacyManager.getInstance().isPrivacyAllowed());
        ConfirmPopupView dialog = popup(activity, ConfirmPopupView.class);
        assertNotNull(dialog);
        // Confirming closes the dialog and makes the activity request WRITE_EXTERNAL_STORAGE.
        dialog.findViewById(com.valrivel.lib_widget.R.id.tv_popup_confirm).performClick();
        settle(100);
        assertNull(popup(activity, ConfirmPopupView.class));
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, asked);
        // Robolectric does not answer a permission request by itself, so the denial is fed in with
        // the request code the activity used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                asked, new int[]{PackageManager.PERMISSION_DENIED});
        settle(100);
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue("push is not started without storage", SpUtils.getString("um_device_token").isEmpty());
    }

    @Test
    public void cancelClosesWithoutConsent() {
        PrivaceApplyActivity activity = Robolectric.buildActivity(PrivaceApplyActivity.class).setup().get();
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(PrivacyManager.getInstance().isPrivacyAllowed());
        assertNull(nextStarted());
    }

    @Test
    public void privacyUpdateDialogShowsTheStoredTermsAndRecordsConsent() {
        // The stored version is JSON with keywords, topic and description; its topic becomes the
        // dialog title.
        SpUtils.putString(PrivacyManager.KEY_PRIVACY_VERSION, "{\"keywords\":\"20240101\",\"topic\":\"新版隐私条款\",\"description\":\"<b>内容</b>\"}");
        // A plain Activity hosts the dialog, so the check does not depend on any app screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrivacyManager.getInstance().showPrivacyIfNeeded(activity);
        ConfirmPopupView dialog = popup(activity, ConfirmPopupView.class);
        TextView title = dialog.findViewById(com.valrivel.lib_widget.R.id.tv_popup_title);
        assertEquals("新版隐私条款", title.getText().toString());
        dialog.findViewById(com.valrivel.lib_widget.R.id.tv_popup_confirm).performClick();
        assertTrue(PrivacyManager.getInstance().isPrivacyAllowed());
    }
}
