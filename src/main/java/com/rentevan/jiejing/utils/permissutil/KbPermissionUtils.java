/*
 * Tells callers whether runtime permission requests apply, which is from API 23 on.
 */
package com.rentevan.jiejing.utils.permissutil;

import android.os.Build;

/**
 * 权限工具
 */
public class KbPermissionUtils {

    /**
     * Android 6.0 起需要运行时申请权限
     */
    public static boolean needRequestPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
