package reward;

import com.cyrovia.md5.R;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pellarex.baselib.base.BaseMvpActivity;

import app.common.ToastUtils;

import app.ads.AdHelper;
import app.ads.RewardAdListener;
import app.ads.RewardEvent;
import app.ads.RewardVideoLoadListener;

import router.FileOpener;

import app.App;

import mvp.Presenter;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;

public class RewardActivity extends BaseMvpActivity {

    public TextView coinsText;
    public ViewGroup adContainer;
    public RewardVideoLoadListener rewardListener;
    public int coins;
    public String videoUrl;
    public String title;

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_reward_ad;
    }

    @Override
    public void getIntent(Intent intent) {
        // Extras come from the activity's own intent; the parameter is not read. An empty or
        // missing videoUrl puts the screen in coin mode.
        title = getIntent().getStringExtra("title");
        videoUrl = getIntent().getStringExtra("videoUrl");
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        initTitle("激励视频");
        coinsText = findViewById(R.id.coin);
        adContainer = findViewById(R.id.id_ad_container);

        if (!TextUtils.isEmpty(videoUrl)) {
            // For example, one recorded show today displays 1.
            ToastUtils.showShort("剩余观看次数：" + (2 - AdHelper.getTodayShowCount()));
        }
    }

    @Override
    public void initData() {
        loadCoins();
        // rewardListener is assigned only in initListener. If this runs first, the load receives
        // null.
        new AdHelper(this).loadRewardVideo(this, rewardListener);
    }

    @Override
    public void initListener() {
        rewardListener = new RewardVideoLoadListener() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                ToastUtils.showRes(R.string.app_error);
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ad) {
                if (ad != null) {
                    // 设置奖励交互监听+
                    ad.setRewardAdInteractionListener(new RewardAdListener() {
                        @Override
                        public void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo) {
                            // award ignores its argument, so this call and an event bus delivery
                            // take the same path. isRewardValid is not checked.
                            RewardActivity.this.award(null);
                        }
                    });
                    // 展示激励视频
                    ad.showRewardVideoAd(RewardActivity.this);
                }
            }
        };
        findViewById(R.id.act_reward_ad_refresh).setOnClickListener(v -> {
            new AdHelper(RewardActivity.this).loadRewardVideo(RewardActivity.this, rewardListener);
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void award(RewardEvent event) {
        if (!TextUtils.isEmpty(videoUrl)) {
            // finish() does not stop this method, so the show is still recorded after the file is
            // opened.
            finishReward();
            AdHelper.recordShow();
            return;
        }
        addCoin();
    }

    public final void loadCoins() {
        // The starting total comes from AdHelper, while addCoin writes the "jifen" key directly.
        coins = AdHelper.getShowCount();
        coinsText.setText("当前金币：" + coins);
    }

    public final void addCoin() {
        try {
            coins++;
            // commit() writes synchronously. If anything here throws, it is only logged and coins
            // stays incremented.
            getSharedPreferences("award", MODE_PRIVATE).edit().putInt("jifen", coins).commit();
            coinsText.setText("当前金币：" + coins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void finishReward() {
        // Appending "" turns a null title into the text "null".
        FileOpener.open(App.context, title + "", videoUrl);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
