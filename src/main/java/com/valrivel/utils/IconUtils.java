/*
 * Looks a drawable up by its resource name in the app's own package.
 */
package com.valrivel.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.valrivel.lib_base.base.BaseApplication;

/**
 * Icons named by the UI config: the app's drawable of that name, or none.
 */
public class IconUtils {

    public static Drawable getDrawable(String name) {
        Context context = BaseApplication.getInstance();
        // getIdentifier returns 0 for an unknown name; a null name is treated the same way,
        // without a lookup.
        int id = name == null ? 0 : context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        // A caller therefore gets null, not an exception, for any name that has no drawable.
        return id == 0 ? null : ContextCompat.getDrawable(context, id);
    }
}
