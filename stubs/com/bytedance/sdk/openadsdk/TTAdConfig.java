// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk): the SDK is never ready and loads no ad.
// TTAdConfig: the settings handed to TTAdSdk.init, made with TTAdConfig.Builder.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private TTAdConfig() {
    }

    public static class Builder {
        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
