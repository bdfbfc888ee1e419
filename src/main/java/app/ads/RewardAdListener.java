/*
 * Adapter for reward-video interaction callbacks whose methods all do nothing, so a subclass
 * overrides only the events it needs; it is abstract only so it must be subclassed.
 */
package app.ads;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 激励视频广告交互的回调
 *
 */
public abstract class RewardAdListener implements TTRewardVideoAd.RewardAdInteractionListener {
    @Override
    public void onAdShow() {

    }

    @Override
    public void onAdVideoBarClick() {

    }

    @Override
    public void onAdClose() {

    }

    /**
     * 视频播放完成的回调
     */
    @Override
    public void onVideoComplete() {

    }

    @Override
    public void onVideoError() {

    }

    /**
     * 视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
     */
    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {

    }

    @Override
    public void onSkippedVideo() {

    }
}
