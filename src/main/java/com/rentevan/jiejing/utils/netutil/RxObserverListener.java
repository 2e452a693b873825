/*
 * Callback base that doRequest drives on the main thread; subclasses must supply onSuccess and
 * onStatus.
 */
package com.rentevan.jiejing.utils.netutil;

import android.util.Log;

/**
 * 请求回调（主线程）：onStatus 每个返回都调用，之后状态为 "1001" 且有数据时调用 onSuccess；
 * 网络或解析失败调用 onError。
 */
public abstract class RxObserverListener<T> {

    public abstract void onSuccess(T data);

    public abstract void onStatus(ErrorBean errorBean);

    public void onError(Throwable e) {
        Log.e("RxObserverListener", "request failed", e);
    }
}
