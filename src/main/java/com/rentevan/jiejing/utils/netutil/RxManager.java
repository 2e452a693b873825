/*
 * Gathers disposables, such as those doRequest returns, into one CompositeDisposable.
 */
package com.rentevan.jiejing.utils.netutil;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 收集请求的订阅
 */
public class RxManager {
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    public void addObserver(Disposable disposable) {
        // A composite that was already disposed disposes the added item at once.
        compositeDisposable.add(disposable);
    }
}
