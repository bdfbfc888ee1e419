// Stand-in for the CSJ/Pangle ad SDK (com.bytedance.sdk.openadsdk): the SDK is never ready and loads no ad.
// TTAdSdk: the SDK entry point. Its init never completes, isSdkReady() is always false, and the ad
// manager's loaders fail every load.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class TTAdSdk {
    static final int ERROR_CODE_NOT_READY = -1;
    static final String ERROR_MSG_NOT_READY = "ad sdk not ready";

    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return new NoAdNative();
        }
    };

    private TTAdSdk() {
    }

    /** Result of the SDK's initialisation. */
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    /** Initialisation never completes: the SDK stays not ready and the callback is never called. */
    public static void init(Context context, TTAdConfig config, Callback callback) {
    }

    public static boolean isSdkReady() {
        return false;
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }

    /** A loader that has no ad to give: each load reports its failure on the main thread. */
    private static final class NoAdNative implements TTAdNative {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void loadSplashAd(AdSlot adSlot, CSJSplashAdListener listener, int timeout) {
            mainHandler.post(() -> listener.onSplashLoadFail(new CSJAdError(ERROR_CODE_NOT_READY, ERROR_MSG_NOT_READY)));
        }

        @Override
        public void loadRewardVideoAd(AdSlot adSlot, RewardVideoAdListener listener) {
            mainHandler.post(() -> listener.onError(ERROR_CODE_NOT_READY, ERROR_MSG_NOT_READY));
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            mainHandler.post(() -> listener.onError(ERROR_CODE_NOT_READY, ERROR_MSG_NOT_READY));
        }
    }
}
