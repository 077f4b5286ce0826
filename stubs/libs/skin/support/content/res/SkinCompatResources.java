/*
 * Stands in for skin-support's (skin.support) SkinCompatResources: the app has no skins
 * loaded here, so a resource is the app's own.
 */
package skin.support.content.res;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Resources of the current skin; with no skin loaded, the app's own.
 */
public class SkinCompatResources {

    private SkinCompatResources() {
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
