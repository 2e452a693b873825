/*
 * Keeps a static stack of registered activities, which BaseActivity fills on create and empties on
 * destroy. isActivityExist returns true only when an activity is both in that stack and not
 * finishing or destroyed.
 */
package com.rentevan.jiejing.base;

import android.app.Activity;

import java.util.Stack;

/**
 * 已启动的 Activity 栈，BaseActivity 在 onCreate 时加入、onDestroy 时移除
 */
public class AppManager {
    private static Stack<Activity> activityStack = new Stack<>();

    public static void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 该 Activity 已登记且未结束、未销毁
     */
    public static boolean isActivityExist(Activity activity) {
        return activity != null && activityStack.contains(activity)
                && !activity.isFinishing() && !activity.isDestroyed();
    }
}
