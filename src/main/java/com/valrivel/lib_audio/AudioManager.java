/*
 * Holds a lazily created AudioManager singleton and an AudioConfig that is fixed by the first
 * setConfig or getConfig call.
 */
package com.valrivel.lib_audio;

import com.valrivel.lib_audio.audio.config.AudioConfig;

public class AudioManager {
    private static AudioManager sInstance;

    private AudioManager() {

    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the first check from creating two.
     */
    public static AudioManager getInstance() {
        if (sInstance == null) {
            synchronized (AudioManager.class) {
                if (sInstance == null) {
                    sInstance = new AudioManager();
                }
            }
        }
        return sInstance;
    }

    private static AudioConfig sConfig;
    /**
     * The first call wins and later calls are ignored; passing null installs a default config
     * built from AudioConfig.newBuilder().
     */
    public static void setConfig(AudioConfig config) {
        if (sConfig == null) {
            synchronized (AudioConfig.class) {
                if (sConfig == null) {
                    sConfig = config == null ? AudioConfig.newBuilder().build() : config;
                }
            }
        }
    }

    public static AudioConfig getConfig() {
        // Makes sure a default config exists when none was set, so the result is never null.
        setConfig(null);
        return sConfig;
    }
}
