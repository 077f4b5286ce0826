/*
 * Plays raw sound resources through one SoundPool, built on first use. play maps each resource to
 * a sound id, loads it the first time, and either plays it at once or marks it as waiting. The
 * load-complete listener then plays the waiting sounds. Both play and the listener touch the
 * shared maps and sets only while holding the class lock.
 */
package com.valrivel.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import com.valrivel.lib_base.base.BaseApplication;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Short sound effects (raw resources) over one SoundPool. A sound is loaded on its first play and
 * plays as soon as it is loaded; later plays start at once.
 */
public class SoundPlayer {
    private static SoundPool pool;
    private static Context appContext;
    /** Sound id of each raw resource asked for. */
    private static final Map<Integer, Integer> sounds = new HashMap<>();
    /**
     * Sound ids whose load finished successfully; only these are played directly by play.
     */
    private static final Set<Integer> loaded = new HashSet<>();
    /** Sounds asked to play before their load completed. */
    private static final Set<Integer> waiting = new HashSet<>();

    public static synchronized void init(Context context) {
        // Later calls keep the first context and the first pool.
        if (pool != null) {
            return;
        }
        appContext = context.getApplicationContext();
        pool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        pool.setOnLoadCompleteListener((soundPool, soundId, status) -> {
            synchronized (SoundPlayer.class) {
                if (status != 0) {
                    // A failed load is dropped from waiting and never marked loaded, so each later
                    // play of that resource waits again without a new load.
                    waiting.remove(soundId);
                    return;
                }
                loaded.add(soundId);
                // Only a sound that was asked for plays here, and only once, even if play was
                // called several times before it loaded.
                if (waiting.remove(soundId)) {
                    soundPool.play(soundId, 1f, 1f, 1, 0, 1f);
                }
            }
        });
    }

    /** Plays a raw resource once; before init it uses the application. */
    public static synchronized void play(int rawResId) {
        if (pool == null) {
            init(BaseApplication.getInstance());
        }
        Integer soundId = sounds.get(rawResId);
        if (soundId == null) {
            soundId = pool.load(appContext, rawResId, 1);
            sounds.put(rawResId, soundId);
        }
        if (loaded.contains(soundId)) {
            pool.play(soundId, 1f, 1f, 1, 0, 1f);
        } else {
            waiting.add(soundId);
        }
    }
}
