/*
 * Checks runtime permissions with XXPermissions. When any permission is missing, it adds a
 * RequestFragment without a view to the caller's FragmentActivity. The fragment asks the system,
 * reads the result, removes itself and calls the callback once, with onGrant or onDenied. The
 * request lives only in the fragment's plain fields, so it lasts no longer than that fragment
 * instance.
 */
package com.valrivel.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.hjq.permissions.XXPermissions;

/**
 * Asks for runtime permissions and reports the outcome once: granted when every permission is
 * held, denied otherwise.
 */
public class PermissionUtils {
    /** The request code of the app settings page opened after a denial. */
    public static final int REQUEST_CODE_SETTINGS = 10101;
    /**
     * Every request fragment is added under this same tag; fragments are never looked up by it.
     */
    private static final String TAG = "permission_request";
    private static final PermissionUtils INSTANCE = new PermissionUtils();

    public interface PermissionCallback {
        void onGrant();

        void onDenied();
    }

    public static PermissionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * @param openSettingsOnDeny on denial, also open the app's settings page for the caller's
     *                           onActivityResult (request code 10101)
     */
    public void request(Activity activity, String[] permissions, boolean openSettingsOnDeny, PermissionCallback callback) {
        // When everything is already held, the callback runs synchronously and no fragment is
        // added.
        if (XXPermissions.isGranted(activity, permissions)) {
            callback.onGrant();
            return;
        }
        // The activity must be a FragmentActivity or the cast throws. commitNow runs the add
        // before returning, so with a resumed activity the request has started by the time this
        // method ends.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions;
        fragment.openSettingsOnDeny = openSettingsOnDeny;
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitNowAllowingStateLoss();
    }

    /** A fragment without a view that holds one permission request. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        boolean openSettingsOnDeny;
        PermissionCallback callback;

        @Override
        public void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The fields are not saved, so a fragment the system re-creates from saved state has
            // none; it removes itself without ever calling back.
            if (permissions == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            // Request code 1 is fixed; only this fragment receives the result, so the code need
            // not differ between requests.
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] names, @NonNull int[] results) {
            // An empty result, as when the request was interrupted, counts as denied; the loop
            // alone would leave it true.
            boolean granted = results.length > 0;
            for (int result : results) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            // The activity is read before removal is requested, because requireActivity throws
            // once the fragment is detached.
            Activity activity = requireActivity();
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (granted) {
                callback.onGrant();
            } else {
                if (openSettingsOnDeny) {
                    // The settings page's result goes to the activity's onActivityResult with
                    // REQUEST_CODE_SETTINGS, not to this fragment, which is being removed.
                    activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)), REQUEST_CODE_SETTINGS);
                }
                callback.onDenied();
            }
        }
    }
}
