/*
 * Adds pull-to-refresh support to the base view model. The refresh layout fires refreshCommand or
 * loadMoreCommand, which call onRefresh or onLoadMore. Subclasses override these to load data and
 * then fire the RefreshUiChange events, which the screen turns into layout calls. The view model
 * also collects the Rx subscriptions handed to accept and disposes of all of them when it is
 * cleared.
 */
package com.valrivel.lib_base.mvvm.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.databinding.ObservableBoolean;

import com.valrivel.lib_base.binding.command.BindingCommand;
import com.valrivel.lib_base.mvvm.event.SingleLiveEvent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * Base of the view models behind a pull-to-refresh list. The layout binds {@link #refreshCommand}
 * and {@link #loadMoreCommand} to its SmartRefreshLayout (see {@code RefreshLayoutAdapter}); the
 * view model answers through {@link #getRefreshUiChange()} when a refresh or a page is done.
 * <p>
 * It is also a {@link Consumer} to pass to {@code doOnSubscribe(this)}: the subscriptions it is
 * given are disposed of when the view model is cleared.
 */
public class BaseRefreshViewModel extends BaseViewModel implements Consumer<Object> {

    /** Whether another page can be loaded. */
    public final ObservableBoolean enableLoadMore = new ObservableBoolean(true);
    /**
     * These are method references, so when a subclass overrides onRefresh or onLoadMore, the
     * command runs the override.
     */
    public final BindingCommand refreshCommand = new BindingCommand(this::onRefresh);
    public final BindingCommand loadMoreCommand = new BindingCommand(this::onLoadMore);

    /**
     * One set of events per view model; the screen observes these same instances for as long as
     * the view model lives.
     */
    private final RefreshUiChange refreshUiChange = new RefreshUiChange();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseRefreshViewModel(@NonNull Application application) {
        super(application);
    }

    public RefreshUiChange getRefreshUiChange() {
        return refreshUiChange;
    }

    /** Pull-to-refresh. Without an override the refresh just ends. */
    public void onRefresh() {
        // Fires the finish event so the screen can end its refresh state even when no data was
        // loaded.
        refreshUiChange.getFinishRefreshEvent().call();
    }

    /** Load the next page. Without an override the load just ends. */
    public void onLoadMore() {
        refreshUiChange.getFinishLoadMoreEvent().call();
    }

    @Override
    public void accept(Object o) throws Exception {
        // Anything other than a Disposable is ignored, so this consumer can be passed wherever a
        // Consumer<Object> fits, for example to doOnSubscribe.
        if (o instanceof Disposable) {
            disposables.add((Disposable) o);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every held subscription, so no stream can call back into the cleared view
        // model; super.onCleared runs first.
        disposables.clear();
    }

    /** The list events of a refresh view model. Each is a {@link SingleLiveEvent}. */
    public static final class RefreshUiChange {
        private final SingleLiveEvent<Void> finishRefreshEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Void> finishLoadMoreEvent = new SingleLiveEvent<>();
        /**
         * Carries a Boolean value, unlike the other events, which are Void and fired with call().
         */
        private final SingleLiveEvent<Boolean> noMoreDataEvent = new SingleLiveEvent<>();
        private final SingleLiveEvent<Void> resetStateEvent = new SingleLiveEvent<>();

        /** The refresh is done. */
        public SingleLiveEvent<Void> getFinishRefreshEvent() {
            return finishRefreshEvent;
        }

        /** The page is loaded. */
        public SingleLiveEvent<Void> getFinishLoadMoreEvent() {
            return finishLoadMoreEvent;
        }

        /** The last page is loaded: there is no more data. */
        public SingleLiveEvent<Boolean> getNoMoreDataEvent() {
            return noMoreDataEvent;
        }

        /** The list starts over (after a refresh): more data may come again. */
        public SingleLiveEvent<Void> getResetStateEvent() {
            return resetStateEvent;
        }
    }
}
