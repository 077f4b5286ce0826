/*
 * Glide app module, registered through @GlideModule. It keeps manifest parsing as the base class
 * has it and replaces Glide's disk cache with one in a glide folder under the app's cache
 * directory.
 */
package com.valrivel.lib_base.glide;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

import java.io.File;

@GlideModule
public class DiskCacheGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return super.isManifestParsingEnabled();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        super.applyOptions(context, builder);
        // 200MB 磁盘缓存
        builder.setDiskCache(new DiskLruCacheFactory(this.getCacheDirectory(context), 209715200L));
    }

    /**
     * Internal cache is used only when external storage is both unmounted and removable, or when
     * getExternalCacheDir returns null. "/glide" is always appended.
     */
    private String getCacheDirectory(Context context) {
        // Example: state "removed" on removable storage gives the internal cache. The same state
        // on non-removable storage still tries getExternalCacheDir, with the internal cache as a
        // fallback when that returns null.
        if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir().getAbsolutePath() + "/glide";
        } else {
            File externalCacheDir = context.getExternalCacheDir();
            if (externalCacheDir == null) {
                return context.getCacheDir().getAbsolutePath() + "/glide";
            } else {
                return externalCacheDir.getAbsolutePath() + "/glide";
            }
        }
    }
}
