/*
 * init builds a TTAdConfig carrying APP_ID and passes it to TTAdSdk.init. get returns the SDK's
 * TTAdManager.
 */
package com.rentevan.jiejing.utils.ad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK初始化
 */
public class TTAdManagerHolder {
    //穿山甲应用id
    private static final String APP_ID = "5000000";

    public static void init(Context context) {
        TTAdSdk.init(context, new TTAdConfig.Builder().appId(APP_ID).build());
    }

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }
}
