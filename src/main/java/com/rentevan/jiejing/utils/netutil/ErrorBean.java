/*
 * An immutable status and message pair that RetrofitManagers.doRequest builds from every parsed
 * reply before any success callback.
 */
package com.rentevan.jiejing.utils.netutil;

/**
 * 每次返回的状态和提示，交给 RxObserverListener.onStatus
 */
public class ErrorBean {
    private String status;
    private String message;

    public ErrorBean(String status, String message) {
        this.status = status;
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
