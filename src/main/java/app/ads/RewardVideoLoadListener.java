/*
 * Adapter for reward-video load callbacks with empty bodies; subclasses override the load, cache
 * or error events they need.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 视频加载完成的回调
 *
 */
public abstract class RewardVideoLoadListener implements TTAdNative.RewardVideoAdListener {
    @Override
    public void onError(int code, String message) {

    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {

    }

    @Override
    public void onRewardVideoCached() {

    }
}
