/*
 * Returns the string for a resource id through the given Context.
 */
package com.rentevan.jiejing.utils;

import android.content.Context;

/**
 * 读取字符串资源
 */
public class ResourceUtil {

    public static String getVal(Context context, int resId) {
        return context.getString(resId);
    }
}
