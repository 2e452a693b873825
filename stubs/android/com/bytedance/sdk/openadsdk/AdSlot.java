// Stand-in for the Pangle (ByteDance / 穿山甲) ad SDK, com.bytedance.sdk.openadsdk, which no package
// registry serves. It holds only the members the app calls; every ad load answers "no ad".
package com.bytedance.sdk.openadsdk;

/**
 * Which ad to load. The stand-in has no ad server, so the code id is not kept.
 */
public class AdSlot {

    public static class Builder {
        public Builder setCodeId(String codeId) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot();
        }
    }
}
