/*
 * Chained setters build a request, and send asks the system only for the permissions not yet
 * granted. Listeners wait in a static map keyed by request code until the activity forwards the
 * results to onRequestPermissionResult. permission and callBack must be set before send.
 */
package com.rentevan.jiejing.utils.permissutil;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限申请：with(activity).requestCode(n).permission(...).callBack(listener).send()
 * 申请结果需在 Activity 的 onRequestPermissionsResult 中交给 onRequestPermissionResult
 */
public class KbPermission {
    //按请求码保存等待结果的回调
    private static Map<Integer, KbPermissionListener> listenerMap = new HashMap<>();

    private Activity activity;
    private int requestCode;
    private String[] permissions;
    private KbPermissionListener listener;

    private KbPermission(Activity activity) {
        this.activity = activity;
    }

    public static KbPermission with(Activity activity) {
        return new KbPermission(activity);
    }

    public KbPermission requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public KbPermission permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public KbPermission callBack(KbPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 已全部授予时直接回调 onPermit，否则申请未授予的权限
     */
    public void send() {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // Gets the full requested list, and no map entry is made, so onRequestPermissionResult
            // is never involved.
            listener.onPermit(requestCode, permissions);
            return;
        }
        // A second pending request with the same code replaces this listener in the map.
        listenerMap.put(requestCode, listener);
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), requestCode);
    }

    /**
     * 把申请结果交给该请求码的回调：全部授予 onPermit，否则 onCancel（带被拒绝的权限）
     */
    public static void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Removing the entry means a repeated result for the same code is ignored, as is any code
        // with no listener.
        KbPermissionListener listener = listenerMap.remove(requestCode);
        if (listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // Pairs each grant result with the permission at the same index; these are the
                // ones send asked for, i.e. only those missing at that time, so onPermit here
                // receives that subset rather than the full list.
                denied.add(permissions[i]);
            }
        }
        if (denied.isEmpty()) {
            listener.onPermit(requestCode, permissions);
        } else {
            listener.onCancel(requestCode, denied.toArray(new String[0]));
        }
    }
}
