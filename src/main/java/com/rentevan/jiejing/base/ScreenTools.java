/*
 * Static helpers that detect a navigation bar and hide the system bars by setting system UI flags
 * on the decor view.
 */
package com.rentevan.jiejing.base;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;

/**
 * 屏幕工具：底部导航栏的判断与隐藏
 */
public class ScreenTools {

    /**
     * 屏幕真实尺寸大于可用尺寸时，说明有虚拟导航栏
     */
    public static boolean hasNavBar(Activity activity) {
        // getRealMetrics gives the full display size, while getMetrics leaves out system
        // decorations such as the navigation bar. For example, a real height of 2340 against 2214
        // returns true. Both axes are checked because in landscape the bar can take width instead.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return realMetrics.heightPixels > metrics.heightPixels
                || realMetrics.widthPixels > metrics.widthPixels;
    }

    /**
     * 全屏：隐藏状态栏和导航栏
     */
    public static void hideUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // IMMERSIVE_STICKY lets a swipe show the bars briefly and then hides them again without
        // clearing these flags. The LAYOUT flags lay content out as if the bars were absent, so it
        // does not shift when they appear.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }

    /**
     * 只隐藏底部导航栏
     */
    public static void hideBottomUIMenu(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        // ORs onto the current flags, so flags that are already set, such as fullscreen from
        // hideUIMenu, stay in place.
        int uiOptions = decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);
    }
}
