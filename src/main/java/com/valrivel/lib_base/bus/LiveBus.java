/*
 * Keeps one Channel per string key in a static map; a channel is created on first request and
 * never removed. Every caller asking for the same key, or the same class name, therefore shares
 * one channel. Each channel wraps a MutableLiveData and counts its posts, so an observer can drop
 * the value LiveData replays on subscribe.
 */
package com.valrivel.lib_base.bus;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's event bus: one channel per key (or per event class), delivered on the main thread to
 * observers bound to a lifecycle. An observer sees only the events posted after it subscribed.
 */
public class LiveBus {
    private static final Map<String, Channel<?>> CHANNELS = new HashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two threads asking for a new key at once get the same channel. The type
     * argument only sets T for the caller, because the map stores channels by key alone.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Channel<T> get(String key, Class<T> type) {
        Channel<?> channel = CHANNELS.get(key);
        if (channel == null) {
            channel = new Channel<T>();
            CHANNELS.put(key, channel);
        }
        return (Channel<T>) channel;
    }

    public static <T> Channel<T> get(Class<T> type) {
        return get(type.getName(), type);
    }

    public static Channel<Object> get(String key) {
        return get(key, Object.class);
    }

    public static class Channel<T> {
        private final MutableLiveData<T> liveData = new MutableLiveData<>();
        private int version;

        public void observe(LifecycleOwner owner, final Observer<T> observer) {
            // Example: after three posts version is 3, so a new observer starts with seen 3. The
            // third value that LiveData replays is skipped, and the fourth post (version 4) is
            // delivered.
            final int subscribedAt = version;
            liveData.observe(owner, new Observer<T>() {
                private int seen = subscribedAt;

                @Override
                public void onChanged(T value) {
                    if (version > seen) {
                        seen = version;
                        observer.onChanged(value);
                    }
                }
            });
        }

        public void post(final T value) {
            // setValue must run on the main thread, so calls from other threads hop there through
            // MAIN. On the main thread the value is set before post returns.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                set(value);
            } else {
                MAIN.post(() -> set(value));
            }
        }

        public void postDelay(final T value, long delayMillis) {
            // Always goes through the handler, even on the main thread.
            MAIN.postDelayed(() -> set(value), delayMillis);
        }

        private void set(T value) {
            // Incremented before setValue so the observers' check already sees the new count when
            // LiveData calls them.
            version++;
            liveData.setValue(value);
        }
    }
}
