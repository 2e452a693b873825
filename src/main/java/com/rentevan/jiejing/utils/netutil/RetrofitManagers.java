/*
 * Keeps one shared instance whose current base URL, set by setHEADER_URL, picks the ApiService
 * that getRequestService builds once per resolved URL and then caches. doRequest runs a request
 * observable on the io scheduler, delivers on the main thread and routes each reply to a
 * RxObserverListener. The URL is shared state, so set it right before fetching the service.
 */
package com.rentevan.jiejing.utils.netutil;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络请求的共享实例。每次请求前 setHEADER_URL 设置基础地址，getRequestService 返回该地址的接口。
 * 系统属性 jiejing.backend（如 http://127.0.0.1:8080）设置时，所有地址改发到该地址，保留路径和参数；
 * 手机上不设置，地址原样使用。
 */
public class RetrofitManagers {
    private static RetrofitManagers instance;
    private String HEADER_URL;
    //每个基础地址一个接口
    private Map<String, ApiService> services = new HashMap<>();

    private RetrofitManagers() {
    }

    public static synchronized RetrofitManagers getInstance() {
        if (instance == null) {
            instance = new RetrofitManagers();
        }
        return instance;
    }

    public void setHEADER_URL(String url) {
        HEADER_URL = url;
    }

    public synchronized ApiService getRequestService() {
        // Keys the cache by the resolved URL, so setting the backend property later builds a
        // separate service instead of reusing one bound to the original host.
        String baseUrl = resolve(HEADER_URL);
        ApiService service = services.get(baseUrl);
        if (service == null) {
            // Retrofit rejects a base URL that does not end in "/", so HEADER_URL values must end
            // with a slash.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            service = retrofit.create(ApiService.class);
            services.put(baseUrl, service);
        }
        return service;
    }

    /**
     * 在 io 线程请求，主线程回调：先 onStatus，状态 "1001" 且有数据再 onSuccess；失败 onError。
     */
    public <T> DisposableObserver<BaseResponse<T>> doRequest(Observable<BaseResponse<T>> observable,
                                                             final RxObserverListener<T> listener) {
        DisposableObserver<BaseResponse<T>> observer = new DisposableObserver<BaseResponse<T>>() {
            @Override
            public void onNext(BaseResponse<T> response) {
                listener.onStatus(new ErrorBean(response.getStatus(), response.getMessage()));
                // A status other than "1001", or null data, ends here after onStatus, so callers
                // see replies such as "1002" only through onStatus.
                if ("1001".equals(response.getStatus()) && response.getData() != null) {
                    listener.onSuccess(response.getData());
                }
            }

            @Override
            public void onError(Throwable e) {
                listener.onError(e);
            }

            @Override
            public void onComplete() {
            }
        };
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        // Returned so the caller can dispose it, for example by adding it to RxManager.
        return observer;
    }

    /**
     * jiejing.backend 设置时把 http(s) 地址的主机换成它，保留路径和参数，如
     * https://api.example/jingdian_ty/ 变为 http://127.0.0.1:8080/jingdian_ty/；未设置时原样返回。
     * 每次调用都读取属性。
     */
    public static String resolve(String url) {
        String backend = System.getProperty("jiejing.backend");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return url;
        }
        int end = url.indexOf("://") + 3;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + url.substring(end);
    }
}
