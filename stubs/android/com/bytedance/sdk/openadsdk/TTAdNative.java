// Stand-in for the Pangle (ByteDance / 穿山甲) ad SDK, com.bytedance.sdk.openadsdk, which no package
// registry serves. It holds only the members the app calls; every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

/**
 * Ad loader: here every reward video load answers onError with "no ad".
 */
public class TTAdNative {
    // The SDK's "no ad" (no fill) code
    public static final int NO_AD = 20001;

    public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
        listener.onError(NO_AD, "no ad");
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }
}
