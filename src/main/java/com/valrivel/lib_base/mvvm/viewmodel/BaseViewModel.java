/*
 * Gives every view model one UiChange holder of single-shot events that its screen observes:
 * loading shown or dismissed, a close request, and an error message. Because each event is a
 * SingleLiveEvent, a recreated screen does not replay an old dialog or close.
 */
package com.valrivel.lib_base.mvvm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

import com.valrivel.lib_base.mvvm.event.SingleLiveEvent;

/**
 * Base of the app's view models. Besides its own data, a view model tells its screen through
 * {@link #getUiChange()} to show or dismiss the loading dialog, to close, or that an error
 * happened; {@code BaseMvvmActivity} and {@code BaseMvvmFragment} act on these events.
 */
public class BaseViewModel extends AndroidViewModel {

    /**
     * Final and created with the view model, so the screen always observes the same event
     * instances across its own recreation.
     */
    private final UiChange uiChange = new UiChange();

    public BaseViewModel(@NonNull Application application) {
        super(application);
    }

    public UiChange getUiChange() {
        return uiChange;
    }

    /** Shows (true) or dismisses (false) the screen's loading dialog; callable from any thread. */
    public void setLoading(boolean loading) {
        // SingleLiveEvent.setValue posts the value when called off the main thread, which is what
        // makes this method callable from any thread. The flag is autoboxed to Boolean.
        uiChange.getShowLoadingEvent().setValue(loading);
    }

    /** The screen events of a view model. Each is a {@link SingleLiveEvent}. */
    public static final class UiChange {
        /**
         * A Boolean lets one event both show and hide the dialog; dismissDialogEvent is a separate
         * Void event that only dismisses.
         */
        private final SingleLiveEvent<Boolean> showLoadingEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Void> dismissDialogEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Void> finishEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<String> errorEvent = new SingleLiveEvent<>();

        /** true: show the loading dialog; false: dismiss it. */
        public SingleLiveEvent<Boolean> getShowLoadingEvent() {
            return showLoadingEvent;
        }

        /** Dismisses the loading dialog. */
        public SingleLiveEvent<Void> getDismissDialogEvent() {
            return dismissDialogEvent;
        }

        /** Closes the screen. */
        public SingleLiveEvent<Void> getFinishEvent() {
            return finishEvent;
        }

        /** A failure; the value is the message to show, or null for none. */
        public SingleLiveEvent<String> getErrorEvent() {
            return errorEvent;
        }
    }
}
