/*
 * Static helpers that toggle the light-status-bar flag, check that an Activity is still usable,
 * read this app's AppOps mode for an operation, and report whether a location provider is on.
 */
package com.rentevan.jiejing.utils.commonutil;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.os.Process;
import android.view.View;

/**
 * 应用工具：状态栏文字颜色、界面状态、权限操作、定位服务
 */
public class AppUtil {

    /**
     * 状态栏文字颜色：dark 为 true 时深色文字（浅色背景），false 时浅色文字
     */
    public static void setBarTextColor(Activity activity, boolean dark) {
        // The light-status-bar flag exists from Android 6.0, so on older versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                // OR and AND-NOT change only this bit, so other system UI flags already on the
                // decor view are kept.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * 界面还在：Activity 存在且未结束、未销毁，可以显示弹窗
     */
    public static boolean isDismiss(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * 本应用某项权限操作的 AppOps 模式：0 允许（MODE_ALLOWED），1 拒绝（MODE_IGNORED）
     */
    public static int checkOp(Context context, String op) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android 10, unsafeCheckOpNoThrow replaces the deprecated checkOpNoThrow. Both
            // return the mode for this app's uid and package without throwing, and modes beyond 0
            // and 1, such as MODE_DEFAULT, come back as their own values.
            return appOpsManager.unsafeCheckOpNoThrow(op, Process.myUid(), context.getPackageName());
        }
        return appOpsManager.checkOpNoThrow(op, Process.myUid(), context.getPackageName());
    }

    /**
     * 定位服务（GPS 或网络定位）是否打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either the GPS or the network provider is enabled, and false only when both are
        // off.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
