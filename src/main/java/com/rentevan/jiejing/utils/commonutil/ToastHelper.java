/*
 * Shows a short Toast centred on screen; the one-argument form uses the application context, so
 * callers need no activity.
 */
package com.rentevan.jiejing.utils.commonutil;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.rentevan.jiejing.base.MyApp;

/**
 * 居中显示的 Toast
 */
public class ToastHelper {

    public static void showCenterToast(String msg) {
        showCenter(MyApp.getContext(), msg);
    }

    public static void showCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        // Zero x and y offsets keep it exactly at the centre.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
