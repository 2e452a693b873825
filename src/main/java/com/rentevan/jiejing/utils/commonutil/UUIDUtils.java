/*
 * Collects device identifiers from Build, Wi-Fi, secure settings and telephony. The Wi-Fi and
 * telephony methods turn a SecurityException into an empty string instead of throwing.
 */
package com.rentevan.jiejing.utils.commonutil;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备信息：品牌、型号、MAC、Android ID、IMEI。无权限或取不到时返回空串（平台返回 null 时为 null）
 */
public class UUIDUtils {

    //手机品牌
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    //手机型号
    public static String getSystemModel() {
        return Build.MODEL;
    }

    //WLAN MAC 地址（Android 6.0 起系统只给 02:00:00:00:00:00）
    public static String getMac(Context context) {
        try {
            // Fetches the Wi-Fi service through the application context; a null connection info
            // also gives "".
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifiManager.getConnectionInfo();
            return info == null ? "" : info.getMacAddress();
        } catch (SecurityException e) {
            return "";
        }
    }

    //Android ID
    public static String getAndroidId(Context context) {
        // Has no exception handling: this read needs no permission, and its result is passed
        // through as is.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //卡槽 slot 的 IMEI（Android 10 起普通应用无权读取，返回空串）
    public static String getIMEI(Context context, int slot) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Picks the API by release: getImei(slot) from API 26, getDeviceId(slot) on 23 to 25,
            // and below that only slot 0 works, e.g. slot 1 on API 22 gives "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                return tm.getImei(slot);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return tm.getDeviceId(slot);
            }
            return slot == 0 ? tm.getDeviceId() : "";
        } catch (SecurityException e) {
            return "";
        }
    }
}
