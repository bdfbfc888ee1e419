/*
 * Launch screen that either shows a splash ad or goes straight to HomeActivity. onCreate runs a
 * StartupTask, may show a message and close when a stored value fails a check, then either loads
 * the ad (at once if the ad SDK is ready, otherwise after polling every 200 ms) or waits 1200 ms.
 * Every outcome funnels into goHome, which holds back while an ad click is pending; adClicked and
 * wasStopped let onResume finish the navigation when the user comes back from the ad or the
 * background.
 */
package com.cyrovia.md5.app;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.pellarex.baselib.utils.CheckUtils;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.home.HomeActivity;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import startup.StartupTask;

import java.util.concurrent.TimeUnit;

import app.util.AppConfig;
import app.util.ConfigStore;
import app.common.PrefsHelper;
import app.common.ToastUtils;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.DensityUtil;

import io.reactivex.Observable;

public class SplashActivity extends RxAppCompatActivity {

    public FrameLayout splashContainer;
    /**
     * Set when the ad is tapped; blocks goHome until onResume clears it.
     */
    public boolean adClicked = false;
    public boolean adEnabled;
    /**
     * Set in onStop and never cleared, so any resume after the activity was stopped sends the user
     * home.
     */
    public boolean wasStopped = false;
    public Disposable timerDisposable;
    public static final String configKey = StringDecoder.decode("", "");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_layout);

        StartupTask google = new StartupTask();
        google.run();
        String string = PrefsHelper.getString(configKey, "");
        // When CheckUtils.shouldCheck() is true and the stored value (empty if unset) doesn't
        // match a fixed string ignoring case, the screen closes without navigating anywhere.
        if (CheckUtils.shouldCheck() && !string.equalsIgnoreCase(StringDecoder.decode("", ""))) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            this.finish();
            return;
        }
        splashContainer = findViewById(R.id.splash_container);
        // The ad path is taken only when ConfigStore.isExpired() returns true; otherwise the ad is
        // skipped entirely.
        adEnabled = ConfigStore.isExpired();
        if (adEnabled) {
            if (TTAdSdk.isSdkReady()) {
                loadSplashAd();
                return;
            }
            // Bound to the activity lifecycle, so polling stops if the activity is destroyed
            // first.
            timerDisposable = Observable.interval(200L, TimeUnit.MILLISECONDS)
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(this::onTimerTick, Throwable::printStackTrace);
        } else {
            Observable.timer(1200L, TimeUnit.MILLISECONDS).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(this::onTimeout);
        }
    }

    public final void loadSplashAd() {
        int width = DensityUtil.getScreenWidth(App.context);
        int height = DensityUtil.getScreenHeight(App.context);
        // Ad height is the screen height scaled by a resource factor, e.g. 2000 px × 0.8 = 1600
        // px; image size is in px, express size in dp.
        float radio = Float.parseFloat(getString(R.string.splash_height_factor));
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(this);
        AdSlot adSlot = new AdSlot.Builder().setCodeId(AppConfig.splashAdCodeId).setImageAcceptedSize(width, (int) (height * radio)).setExpressViewAcceptedSize(DensityUtil.px2dp(this, width), DensityUtil.px2dp(this, height * radio)).setAdLoadType(TTAdLoadType.LOAD).build();
        // Only render results and failures navigate; a bare load success does nothing, and the SDK
        // call takes a 3000 ms timeout.
        adNativeLoader.loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadSuccess(CSJSplashAd p0) {

            }

            @Override
            public void onSplashLoadFail(CSJAdError p0) {
                goHome();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd p0) {
                // The ad view is attached only when the ad, its view and the container exist and
                // the activity isn't finishing; otherwise it falls through to goHome.
                if (p0 != null) {
                    View splashView = p0.getSplashView();
                    if (splashView != null && splashContainer != null && !isFinishing()) {
                        splashContainer.removeAllViews();
                        splashContainer.addView(splashView);
                        p0.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                            @Override
                            public void onSplashAdShow(CSJSplashAd e) {
                            }

                            @Override
                            public void onSplashAdClick(CSJSplashAd e) {
                                SplashActivity.this.adClicked = true;
                            }

                            @Override
                            public void onSplashAdClose(CSJSplashAd e, int type) {
                                // Closing or skipping the ad ends the splash.
                                goHome();
                            }

                        });
                        return;
                    }
                }
                //没有渲染完成，直接跳过
                goHome();
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd p0, CSJAdError p1) {
                goHome();
            }

        }, 3000); //タイムアウトの設定
    }

    private void onTimeout(Long t) {
        goHome();
    }

    /**
     * interval emits 0, 1, 2…, one per 200 ms, so t reaches 5 at about 1200 ms and the splash
     * gives up; disposing before loading ensures loadSplashAd runs only once.
     */
    private void onTimerTick(Long t) {
        if (TTAdSdk.isSdkReady()) {
            timerDisposable.dispose();
            loadSplashAd();
        } else if (t >= 5) {
            goHome();
        }
    }

    /**
     * Called from several callbacks; each call that passes the adClicked check starts HomeActivity
     * and finishes this screen.
     */
    public final void goHome() {
        // 広告クリック後は onResume で遷移する
        if (adClicked) {
            return;
        }
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adClicked is cleared before goHome, otherwise goHome would return early and the user
        // would stay here.
        if (adClicked || wasStopped) {
            adClicked = false;
            goHome();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }
}
