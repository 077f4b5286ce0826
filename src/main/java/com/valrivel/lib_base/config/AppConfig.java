/*
 * Holds the app-wide Config in one eagerly built instance. init reads the package's flags, icon
 * and meta-data into a fresh Config and assigns it only when done, so readers see either the old
 * Config or the complete new one. Until init runs, getConfig returns an empty Config with false
 * flags, icon 0 and null strings. The centre server URL is the one value not held in Config; it is
 * read from SpUtils on every call.
 */
package com.valrivel.lib_base.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.valrivel.lib_base.constant.AppConstants;
import com.valrivel.lib_base.storage.SpUtils;

/**
 * The app's build config, read once at start-up from the manifest: the debug flag is the
 * manifest's android:debuggable, the teacher app is the teacher package, and the rest are the
 * application's meta-data.
 */
public class AppConfig {
    private static final AppConfig INSTANCE = new AppConfig();
    private Config config = new Config();

    public static AppConfig getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Config read = new Config();
        ApplicationInfo info = context.getApplicationInfo();
        // FLAG_DEBUGGABLE is a bit in flags, so it is masked out rather than compared with the
        // whole value.
        read.debug = (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // An exact package name match, so any applicationId other than TEACHER_PACKAGE counts as
        // not the teacher app.
        read.teacherApp = AppConstants.TEACHER_PACKAGE.equals(context.getPackageName());
        read.appIcon = info.icon;
        try {
            // Looked up again with GET_META_DATA so that metaData is filled in.
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                read.signature = metaData.getString("APP_SIGNATURE");
                read.appCode = metaData.getString("APP_CODE");
                read.uiConfigCode = metaData.getString("UI_CONFIG_CODE");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        config = read;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private boolean debug;
        private boolean teacherApp;
        private int appIcon;
        private String signature;
        private String appCode;
        private String uiConfigCode;

        public boolean isDebug() {
            return debug;
        }

        public boolean isTeacherApp() {
            return teacherApp;
        }

        public int getAppIcon() {
            return appIcon;
        }

        /** The app's code at the portal (version checks). */
        public String getAppCode() {
            return appCode;
        }

        /** The code of the app's UI config at the portal. */
        public String getUIConfigCode() {
            return uiConfigCode;
        }

        /**
         * The national centre server (log upload and its token): the setting "center_server_url".
         */
        public String getCenterServerUrl() {
            // Read from storage on each call, so a change saved after init is seen at once.
            return SpUtils.getString("center_server_url");
        }

        /** SHA-256 of the release signing certificate, upper-case hex. */
        public String getSignature() {
            return signature;
        }
    }
}
