/*
 * Stores the application Context in a static field when the Application is created, so code with
 * no Context of its own can reach it through getContext.
 */
package com.rentevan.jiejing.base;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口：保存全局 Context
 */
public class MyApp extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * 设备 OAID：没有接入 OAID SDK，平台不提供时返回空串
     */
    public static String getOaid() {
        return "";
    }
}
