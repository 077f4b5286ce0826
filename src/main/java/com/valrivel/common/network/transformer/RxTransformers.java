/*
 * Reusable transformers applied with compose: one moves subscription to the io scheduler and
 * delivery to the main thread, the other replaces any error with a ResponseThrowable, which
 * ResponseObserver's own conversion then passes through as it is.
 */
package com.valrivel.common.network.transformer;

import com.valrivel.common.network.error.ResponseThrowable;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Transformers for request observables: thread switching and error conversion.
 */
public class RxTransformers {

    private RxTransformers() {
    }

    /**
     * Subscribes on the io scheduler and delivers on the Android main thread.
     */
    public static <T> ObservableTransformer<T, T> schedulersTransformer() {
        // observeOn comes after subscribeOn, so onNext and onError both reach the observer on the
        // main thread.
        return upstream -> upstream
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Turns any error into a ResponseThrowable.
     */
    public static <T> ObservableTransformer<T, T> exceptionTransformer() {
        return upstream -> upstream.onErrorResumeNext(
                (Throwable e) -> Observable.<T>error(ResponseThrowable.from(e)));
    }
}
