/*
 * Wraps every observer so that it passes on only values set after it subscribed, and each of them
 * once. The wrapper does this by comparing its own seen count with the shared version counter.
 * setValue raises the counter on the main thread before handing the value to LiveData.
 */
package com.valrivel.lib_base.mvvm.event;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

/**
 * A LiveData for one-off events (show a dialog, finish, an error): every observer gets each value
 * set after it started observing, once; an observer that starts later (for example after the
 * screen is recreated) does not get the old value again. Several observers may watch the same
 * event, and each of them gets it.
 * <p>
 * {@link #setValue} may be called from any thread: off the main thread it is posted to it.
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    /** Counts the values set so far; an observer delivers only values newer than it has seen. */
    private int version;

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        super.observe(owner, new Observer<T>() {
            // Captured when observe is called. When LiveData replays a value it already holds to
            // the new observer (version 3, seen 3), that value is skipped.
            private int seen = version;

            @Override
            public void onChanged(@Nullable T value) {
                // A re-delivery of the same value, for example on a lifecycle restart, finds
                // version equal to seen and is dropped.
                if (version > seen) {
                    seen = version;
                    observer.onChanged(value);
                }
            }
        });
    }

    @Override
    public void setValue(@Nullable T value) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // postValue hands the value to setValue on the main thread.
            postValue(value);
            return;
        }
        // Raised only on the main thread, where LiveData delivers, so observers compare against a
        // count that matches the value being sent.
        version++;
        super.setValue(value);
    }

    /** Fires the event without a value. */
    public void call() {
        setValue(null);
    }
}
