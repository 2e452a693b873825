// Stand-in for the Pangle (ByteDance / 穿山甲) ad SDK, com.bytedance.sdk.openadsdk, which no package
// registry serves. It holds only the members the app calls; every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * SDK entry: init and the ad manager.
 */
public class TTAdSdk {
    private static final TTAdManager adManager = new TTAdManager();

    public static void init(Context context, TTAdConfig config) {
        // Nothing to set up: the stand-in has no ad server.
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
