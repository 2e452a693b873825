/*
 * Sorts the running Android version into one of three tiers, so callers can branch on a small
 * number instead of on API levels.
 */
package com.rentevan.jiejing.utils.commonutil;

import android.os.Build;

public class VersionUtil {

    /**
     * 根据当前安卓版本返回分级：29 及以上为 3，23 及以上为 2，其余为 1
     */
    public static int getVersionStep() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return 3;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return 2;
        } else {
            return 1;
        }
    }


}
