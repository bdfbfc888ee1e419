/*
 * Decides whether ads may be shown, loads the ad platform's express banner and reward-video ads,
 * and keeps ad display counts. Each show method and loadRewardVideo first call isAdEnabled, which
 * combines a native probe, a config switch and a stored preference. Banner methods size the slot
 * from the screen width in dp and pass it to loadBannerAd, which takes the first returned ad and
 * hands it to setupExpressAd to render into the caller's container. The static methods keep counts
 * in app SharedPreferences: recordShow and getTodayShowCount share a day-stamped string entry,
 * while getShowCount and decrementShowCount use an int entry.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.App;
import app.actions.NativeProbe;
import app.common.PrefsHelper;
import app.util.AppConfig;
import app.common.DensityUtil;
import app.util.SignatureUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import strings.StringLookup;

/**
 * Holds the Activity used to create ad loaders and to bind dislike dialogs, so an instance should
 * not outlive that Activity.
 */
public class AdHelper {
    public Activity mActivity;

    public static final String TAG = StringLookup.decode("", "");

    public AdHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 记录今天展示过广告的次数
     */
    public static void recordShow() {
        // The string entry stores today's formatted date, a separator and a count, so a count from
        // an earlier day is replaced instead of added to.
        SharedPreferences sharedPreferences = App.context.getSharedPreferences(StringLookup.decode("", ""), Context.MODE_PRIVATE);
        String today = sharedPreferences.getString(StringLookup.decode("", ""), "");
        // Formats the current time with the looked-up pattern; when the stored date differs from
        // this text, the count starts again for the new day.
        String todayCur = new SimpleDateFormat(StringLookup.decode("", "")).format(new Date(System.currentTimeMillis()));
        if (TextUtils.isEmpty(today)) {
            //第一次展示广告
            sharedPreferences.edit().putString(StringLookup.decode("", ""), todayCur + StringLookup.decode("", "") + "").commit();
        } else {
            // splits[0] is the stored date and splits[1] the count that follows the separator.
            String[] splits = today.split(StringLookup.decode("", ""));
            String key = splits[0];
            if (key.equals(todayCur)) {
                // Same day: parses the stored count, adds one and writes it back with the same
                // date, so a stored 3 becomes 4.
                sharedPreferences.edit().putString(StringLookup.decode("", ""), todayCur + StringLookup.decode("", "") + (Integer.valueOf(splits[1]) + 1)).commit();
            } else {
                // A stored entry from an earlier day is overwritten by a fresh entry for today.
                sharedPreferences.edit().putString(StringLookup.decode("", ""), todayCur + StringLookup.decode("", "") + "").commit();
            }
        }
    }

    /**
     * 返回保存的展示次数
     */
    public static int getShowCount() {
        // Reads an int entry that is separate from the day-stamped string, and returns 0 if it was
        // never written.
        return App.context.getSharedPreferences(StringLookup.decode("", ""), Context.MODE_PRIVATE).getInt(StringLookup.decode("", ""), 0);
    }

    /**
     * 返回今天展示的次数
     */
    public static int getTodayShowCount() {
        SharedPreferences sharedPreferences = App.context.getSharedPreferences(StringLookup.decode("", ""), Context.MODE_PRIVATE);
        String today = sharedPreferences.getString(StringLookup.decode("", ""), "");
        if (TextUtils.isEmpty(today)) {
            //第一次展示广告
            return 0;
        }
        String[] splits = today.split(StringLookup.decode("", ""));
        String key = splits[0];
        String todayCur = new SimpleDateFormat(StringLookup.decode("", "")).format(new Date(System.currentTimeMillis()));
        // Returns the stored count only when the stored date is today; an entry from an earlier
        // day counts as 0 shows today.
        if (key.equals(todayCur)) {
            return Integer.valueOf(splits[1]);
        } else {
            return 0;
        }
    }

    /**
     * Reads the int count and writes it back one lower, with no floor, so a count of 0 becomes -1.
     */
    public static void decrementShowCount() {
        int count = getShowCount();
        App.context.getSharedPreferences(StringLookup.decode("", ""), Context.MODE_PRIVATE).edit().putInt(StringLookup.decode("", ""), count - 1).commit();
    }

    /**
     * Wires render callbacks, starts rendering and binds the dislike dialog; the ad view only
     * reaches the container once rendering succeeds.
     */
    public final void setupExpressAd(TTNativeExpressAd ad, ViewGroup container) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.d(TAG, StringLookup.decode("", "") + view + StringLookup.decode("", "") + type + StringLookup.decode("", ""));
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.d(TAG, StringLookup.decode("", "") + code);
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.d(TAG, StringLookup.decode("", "") + height);
                // Replaces whatever the container held, so repeated loads into one container show
                // a single ad.
                container.removeAllViews();
                container.addView(view);
            }

        });
        ad.render();
        // Passes false for customStyle, which bindDislike does not read.
        bindDislike(ad, false, container);
    }

    /**
     * Registers the dislike dialog with the held Activity; choosing a dislike option empties the
     * container.
     */
    public final void bindDislike(TTNativeExpressAd ad, boolean customStyle, ViewGroup container) {
        ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onShow() {

            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                container.removeAllViews();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * Does nothing when ads are disabled, so the listener then gets no callback at all.
     */
    public void loadRewardVideo(Activity activity, RewardVideoLoadListener listener) {
        if (!isAdEnabled()) {
            return;
        }
        TTAdNative adNativeLoader = TTAdSdk.getAdManager().createAdNative(activity);
        // Uses AppConfig.signKey as the slot id with a 500 by 500 express size and a real-time
        // load.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(AppConfig.signKey)
                .setExpressViewAcceptedSize(500, 500)
                .setOrientation(1)                                                   // 竖屏
                .setAdLoadType(TTAdLoadType.LOAD)
                .build();
        // Load results go straight to the caller's listener; this class keeps no reference to the
        // loaded video.
        adNativeLoader.loadRewardVideoAd(slot, listener);
    }

    /**
     * 加载广告
     * @param width       广告宽度
     * @param mTTAdNative TTAdNative
     * @param imgWidth    广告高度
     * @param iKey        广告位ID
     * @param adContainer 广告父布局
     */
    public final void loadBannerAd(int width, TTAdNative mTTAdNative, float imgWidth, String iKey, ViewGroup adContainer) {
        // Requests a single banner for the given slot id at the given size in dp; unlike the show
        // methods, this does not check isAdEnabled.
        mTTAdNative.loadBannerExpressAd(new AdSlot.Builder()
                .setCodeId(iKey)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, imgWidth)       //期望个性化模板广告view的size,单位dp
                .setAdLoadType(TTAdLoadType.LOAD)                                       //用于标注此次的广告请求用途为预加载还是实时加载
                .build(), new TTAdNative.NativeExpressAdListener() {                   //广告加载到素材后的监听器

            @Override
            public void onError(int code, String message) {
                // Load failures are only logged, with the error code and message, and the
                // container is left as it was.
                SignatureUtils.logWarning(StringLookup.decode("", ""), StringLookup.decode("", "") + code + StringLookup.decode("", "") + message + StringLookup.decode("", ""));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null result leaves the container unchanged.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd ad = ads.get(0);
                // Makes the banner rotate its content every 30 seconds (30 * 1000 ms).
                ad.setSlideIntervalTime(30 * 1000);                              //设置轮播的时间间隔
                setupExpressAd(ad, adContainer);
            }

        });
    }

    /**
     * 显示广告
     */
    public void showBannerAd(ViewGroup adContainer) {
        if (!isAdEnabled()) {
            return;
        }
        int screenWidth = DensityUtil.getScreenWidth(App.context);
        // Converts the screen width from pixels to dp; the big banner height is width * 130 / 300,
        // so a 360 dp screen gets a 360 by 156 dp slot.
        int width = DensityUtil.px2dp(App.context, screenWidth);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);         //创建TTAdNative对象,用于调用广告请求接口
        // 大banner宽高比 300:130
        float imgWidth = width * 130.f / 300.f;

        //加载广告
        loadBannerAd(width, mTTAdNative, imgWidth, AppConfig.deviceIdKey, adContainer);
    }

    public void showBanner(ViewGroup adContainer) {
        showBannerAd(adContainer);
    }

    /**
     * 显示小banner广告
     */
    public void showSmallBannerAd(ViewGroup adContainer) {
        if (!isAdEnabled()) {
            return;
        }
        int screenWidth = DensityUtil.getScreenWidth(App.context);
        // The small banner height is width * 75 / 300, a quarter of the width, so 360 dp wide
        // gives 90 dp high.
        int width = DensityUtil.px2dp(App.context, screenWidth);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        // 小banner宽高比 4:1 (750*187.5)
        float imgWidth = width * 75.f / 300.f;

        loadBannerAd(width, mTTAdNative, imgWidth, AppConfig.sessionKey, adContainer);
    }

    public void showSmallBannerWithPadding(ViewGroup adContainer, int padding) {
        if (!isAdEnabled()) {
            return;
        }
        // Subtracts padding on both sides in pixels before converting to dp; for example, 1080 px
        // with padding 30 leaves 1020 px.
        int screenWidth = DensityUtil.getScreenWidth(App.context) - padding * 2;
        int width = DensityUtil.px2dp(App.context, screenWidth);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);

        // 小banner宽高比 4:1 (750*187.5)
        float imgWidth = width * 75.f / 300.f;

        loadBannerAd(width, mTTAdNative, imgWidth, AppConfig.sessionKey, adContainer);
    }


    public void showSmallBanner(ViewGroup adContainer) {
        showSmallBannerAd(adContainer);
    }

    /**
     * Returns true only when the probe check is false, AppConfig.analyticsEnabled is true and the
     * stored preference is true or absent.
     */
    public boolean isAdEnabled() {
        NativeProbe nativeProbe = new NativeProbe();
        // Creates a new probe on each call; a true result disables ads before the other checks
        // run.
        boolean js_res = nativeProbe.check();
        if (js_res) {
            return false;
        }

        if (!AppConfig.analyticsEnabled)
            return false;

        // The preference defaults to true, so ads stay enabled until it is stored as false.
        return (boolean) PrefsHelper.get(StringLookup.decode("", ""), true);
    }


    /** Big banner from the given ad slot. */
    public void showBanner(ViewGroup adContainer, String codeId) {
        if (!isAdEnabled()) {
            return;
        }
        int width = DensityUtil.px2dp(App.context, DensityUtil.getScreenWidth(App.context));
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(mActivity);
        // Same sizing as the big banner, but uses the slot id the caller passes in place of
        // AppConfig.deviceIdKey.
        loadBannerAd(width, mTTAdNative, width * 130.f / 300.f, codeId, adContainer);
    }


    // Free uses earned by watching reward videos (the count RewardVideoActivity stores).

    // Reward videos watched today.
}
