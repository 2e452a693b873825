/*
 * Sends debug messages to Logcat under one fixed tag, so all app logs can be filtered together.
 */
package com.rentevan.jiejing.utils.commonutil;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    private static final String TAG = "jiejing";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
