// Stand-in for the Pangle (ByteDance / 穿山甲) ad SDK, com.bytedance.sdk.openadsdk, which no package
// registry serves. It holds only the members the app calls; every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

/**
 * SDK settings. The stand-in has no ad server, so the values are not kept.
 */
public class TTAdConfig {

    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
