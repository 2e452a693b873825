/*
 * Reads and writes string values in a SharedPreferences file chosen by name, opening it in
 * MODE_PRIVATE on each call.
 */
package com.rentevan.jiejing.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名和键读写 SharedPreferences 中的字符串
 */
public class CacheShare {

    public static String getValue(Context context, String file, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Returns defValue when the key is absent from that file.
        return preferences.getString(key, defValue);
    }

    public static void putValue(Context context, String file, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is not
        // checked.
        editor.commit();
    }
}
