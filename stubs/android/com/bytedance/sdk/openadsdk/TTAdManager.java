// Stand-in for the Pangle (ByteDance / 穿山甲) ad SDK, com.bytedance.sdk.openadsdk, which no package
// registry serves. It holds only the members the app calls; every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Creates the ad loader.
 */
public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
