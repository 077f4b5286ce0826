/*
 * Keeps one process-wide PlayerConfig. setConfig stores only the first config it receives, and a
 * null one is replaced by the defaults. getConfig installs those defaults if nothing was set, so
 * any setConfig after the first read is ignored.
 */
package com.valrivel.lib_video;

public class PlayerManager {
    private static PlayerManager sInstance;

    private PlayerManager() {
    }

    public static PlayerManager getInstance() {
        if (sInstance == null) {
            synchronized (PlayerManager.class) {
                if (sInstance == null)
                    sInstance = new PlayerManager();
            }
        }
        return sInstance;
    }

    private static PlayerConfig sConfig;

    public static void setConfig(PlayerConfig config) {
        if (sConfig == null) {
            synchronized (PlayerConfig.class) {
                if (sConfig == null) {
                    if (config == null)
                        config = PlayerConfig.newBuilder().build();
                    sConfig = config;
                }
            }
        }
    }

    public static PlayerConfig getConfig() {
        setConfig(null);
        return sConfig;
    }


}
