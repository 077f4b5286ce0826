/*
 * Adapts an RxJava Observer to two callbacks: every onNext becomes onSuccess, and any error is
 * converted by ResponseThrowable.from before onFailure, so subscribers handle one error type.
 */
package com.valrivel.common.network.observer;

import com.valrivel.common.network.error.ResponseThrowable;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer that hands each item to onSuccess and any error, as a ResponseThrowable, to
 * onFailure.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(ResponseThrowable e);

    /**
     * The Disposable is not kept, so this observer cannot cancel its own subscription.
     */
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(ResponseThrowable.from(e));
    }

    @Override
    public void onComplete() {
    }
}
