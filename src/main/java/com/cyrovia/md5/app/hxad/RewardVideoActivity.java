/*
 * Loads and plays a reward video ad. When a page id was passed in, a granted reward opens that
 * page and closes the activity; otherwise it increments a reward counter that is stored and shown
 * on screen. handleIntent reads the ids, initView finds the views and initListener builds
 * rewardListener. initData needs both views and listener to exist before it refreshes the count
 * and starts the first load. Rewards reach award either directly from the ad callback or as an
 * EventBus RewardEvent.
 */
package com.cyrovia.md5.app.hxad;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;

import org.greenrobot.eventbus.Subscribe;

import app.common.ToastUtils;

import app.ads.AdHelper;
import app.ads.RewardVideoLoadListener;
import app.ads.RewardAdListener;
import app.ads.RewardEvent;

import org.greenrobot.eventbus.ThreadMode;

import mvp.BasePresenter;

import r5.StringDecoder;

import router.FileOpener;

public class RewardVideoActivity extends BaseMvpActivity {

    public TextView rewardCountView;
    public RewardVideoLoadListener rewardListener;
    public ViewGroup adContainer;
    public String userId;
    public String pageId;
    public int rewardCount;
    public static final String TAG = StringDecoder.decode("", "");


    @Override
    public int getLayoutId() {
        return R.layout.activity_reward_video;
    }

    @Override
    public void initData() {
        refreshRewardCount();
        AdHelper loader = new AdHelper(this);
        loader.loadRewardVideo(this,rewardListener);
    }

    @Override
    public void handleIntent(Intent intent) {
        userId = getIntent().getStringExtra(StringDecoder.decode("",""));
        pageId = getIntent().getStringExtra(StringDecoder.decode("",""));

    }

    @Override
    public void initView() {
        String titleArg = StringDecoder.decode("", "");
        initTitle(titleArg);
        rewardCountView = (TextView)findViewById(R.id.reward_num);
        adContainer = findViewById(R.id.ad_container);
        if(!TextUtils.isEmpty(pageId)){
           int count = AdHelper.getTodayShowCount();
           // The remaining daily shows are computed as 2 minus today's count, so a count of 1
           // displays 1.
           ToastUtils.showShort(StringDecoder.decode("", "")+(2-count));
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; BaseMvpActivity receives null.
        return null;
    }

    @Override
    public void initListener() {

        rewardListener = new RewardVideoLoadListener(){
            @Override
            public void onError(int code, String message) {
                super.onError(code,message);
                ToastUtils.showRes(R.string.load_ad_error);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                // A cached ad plays at once, and the interaction listener is attached before
                // playing so the reward callback is not missed.
                if(ad!=null){
                    ad.setRewardAdInteractionListener(new RewardAdListener() {

                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            // award ignores its event argument, so calling it with null behaves
                            // like an EventBus delivery.
                            award(null);
                        }
                    });
                    ad.showRewardVideoAd(RewardVideoActivity.this);
                }
            }

        };

        findViewById(R.id.btn_check).setOnClickListener(this::showRewardAd);
    }

    /**
     * Each tap creates a new AdHelper and starts another load; the ad plays through the same
     * listener once it is cached.
     */
    private void showRewardAd(View view) {
        AdHelper loader = new AdHelper(this);
        loader.loadRewardVideo(this,rewardListener);
    }

    /**
     * Main thread mode lets award update views and finish even when the event is posted from
     * another thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void award(RewardEvent event){
        // With a page id, the reward opens the page and records a show that counts toward the
        // daily figure initView reports; without one, only the local counter grows.
        if(!TextUtils.isEmpty(pageId)){
            submitRewardAndFinish();
            AdHelper.recordShow();
        }else{
            addRewardCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public final void submitRewardAndFinish(){
        // Concatenating with "" turns a null userId into the text "null".
        FileOpener.open(App.context,userId+"",pageId);
        finish();
    }

    public final void refreshRewardCount() {
        rewardCount = AdHelper.getShowCount();
        rewardCountView.setText(StringDecoder.decode("", "")+rewardCount);
    }

    public final void addRewardCount() {
        try {
            ++this.rewardCount;
            // The in-memory count rises before the synchronous commit. commit's success result is
            // ignored, and any exception is only printed, so the screen can run ahead of what was
            // stored.
            getSharedPreferences(StringDecoder.decode("", ""), MODE_PRIVATE).edit().putInt(StringDecoder.decode("", ""),this.rewardCount).commit();
            rewardCountView.setText(StringDecoder.decode("", "")+rewardCount);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
