/*
 * Shows this device's identifier and its invite counts, and redeems invites for membership.
 * initData shows a refresh hint, then calls loadInviteStatus when the "inviteEnable" config allows
 * it. loadInviteStatus posts to the invite-info endpoint, saves the request time, and updates the
 * count text and the exchange button. The exchange button calls exchangeInvite, which reloads the
 * status on code 200. When nine or more invites are used, loadVipInfo reads membership data and
 * either saves it and shows the days left, or first asks before replacing a later local
 * membership. Each request is wrapped in Observable.create and bound to the activity lifecycle.
 */
package app.invite;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import lifecycle.RxLifecycleUtils;

import app.actions.NativeProbe;
import app.App;
import app.common.FileNameUtils;
import app.util.HttpUtils;
import app.data.ConfigFetcher;
import app.data.LocalSessionStore;
import app.net.BaseObserver;
import app.util.AppConfig;
import app.util.ConfigStore;
import app.util.MetaDataUtils;
import app.common.ToastUtils;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.Presenter;

public class InviteActivity extends BaseMvpActivity {

    /**
     * These are assigned in initView; initData and every callback use them, so initView must run
     * before them.
     */
    public TextView oaidText;
    public TextView inviteCountText;
    public Button exchangeButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        String devId = FileNameUtils.getDeviceId();
        oaidText.setText("我的OAID:" + devId);
        // Activity-private preferences, where loadInviteStatus writes "lastReq" after each
        // successful load.
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        // With the default 0, the first visit has a huge time gap, so no hint is shown.
        long lastReq = prefs.getLong("lastReq", 0);
        // Only a hint; the request below is still made
        if (System.currentTimeMillis() - lastReq < 120000) {
            ToastUtils.showLong("刷新间隔2分钟");
        }
        // Any value other than the exact string "true" hides the invite section; the default keeps
        // it shown when the key is absent.
        String inviteEnable = ConfigStore.getConfigStringOrDefault("inviteEnable", "true");
        if (!"true".equals(inviteEnable)) {
            findViewById(R.id.inviteLayout).setVisibility(View.GONE);
        } else {
            loadInviteStatus();
        }
    }

    @Override
    public void initListener() {
        // Tapping the identifier text copies the device id to the clipboard.
        findViewById(R.id.oaidText).setOnClickListener(v -> Utils.copyText(FileNameUtils.getDeviceId()));
        findViewById(R.id.shareTextButton).setOnClickListener(this::onShareClick);
        findViewById(R.id.exchangeButton).setOnClickListener(this::onExchangeClick);
    }

    private void onExchangeClick(View v) {
        exchangeInvite();
    }

    /**
     * Runs inside Observable.create; a response that cannot be parsed is passed to onError, so the
     * observer's onSuccess does not run.
     */
    public static void consumeInvite(ObservableEmitter<JSONObject> e) {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("devId", FileNameUtils.getDeviceId());
            // Concatenating with "" makes a null metadata value the text "null" rather than a null
            // parameter.
            parameters.put("channel", MetaDataUtils.getMetaData("UMENG_CHANNEL") + "");
            parameters.put("version", Utils.getVersionCode(App.context) + "");
            String json = HttpUtils.postForm(AppConfig.secondaryHost + "invite/consume", parameters);
            e.onNext(new JSONObject(json));
            e.onComplete();
        } catch (JSONException e1) {
            e1.printStackTrace();
            e.onError(e1);
        }
    }

    /**
     * Unlike consumeInvite, a parse failure emits an empty object, so every count reads 0 and the
     * screen shows "共邀请0人".
     */
    public static void fetchInviteInfo(ObservableEmitter<JSONObject> e) {
        try {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("devId", FileNameUtils.getDeviceId());
            parameters.put("channel", MetaDataUtils.getMetaData("UMENG_CHANNEL") + "");
            parameters.put("version", Utils.getVersionCode(App.context) + "");
            String json = HttpUtils.postForm(AppConfig.secondaryHost + "invite/inviteInfo", parameters);
            e.onNext(new JSONObject(json));
            e.onComplete();
        } catch (JSONException e1) {
            e1.printStackTrace();
            e.onNext(new JSONObject());
            e.onComplete();
        }
    }

    private void onShareClick(View v) {
        startActivity(ShareActivity.class);
    }

    @Override
    public void initView() {
        oaidText = findViewById(R.id.oaidText);
        inviteCountText = findViewById(R.id.inviteCountText);
        exchangeButton = findViewById(R.id.exchangeButton);
    }

    /**
     * Success is only code 200, which triggers a reload so the counts and button reflect the
     * redemption; any other code shows the server's "msg", or an empty toast if it is absent.
     */
    public final void exchangeInvite() {
        Observable.create(InviteActivity::consumeInvite).compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<JSONObject>(this, true) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (jsonObject.optInt("code") == 200) {
                            ToastUtils.showShort("兑换成功");
                            loadInviteStatus();
                        } else {
                            ToastUtils.showShort(jsonObject.optString("msg"));
                        }
                    }
                });
    }

    /**
     * Emits whatever ConfigFetcher.requestInfo returns, with no error handling of its own.
     */
    public static void fetchDefaultInfo(ObservableEmitter<JSONObject> e) {
        e.onNext(new ConfigFetcher().requestInfo());
        e.onComplete();
    }

    public final void loadInviteStatus() {
        Observable.create(InviteActivity::fetchInviteInfo).compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<JSONObject>(this, true) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
                        // The time is stored only after a successful load, so failed requests do
                        // not count toward the two-minute hint; commit writes synchronously.
                        prefs.edit().putLong("lastReq", System.currentTimeMillis()).commit();
                        int total = jsonObject.optInt("total");
                        int used = jsonObject.optInt("used");
                        int unused = jsonObject.optInt("unused");
                        // With no invites, the button keeps whatever enabled state the layout or
                        // an earlier load gave it.
                        if (total == 0) {
                            inviteCountText.setText("共邀请0人");
                        } else {
                            // The arguments are ordered total, unused, used; e.g. 12, 9, 3 gives
                            // "共邀请12个,可兑换9个,已兑换3个".
                            inviteCountText.setText(String.format("共邀请%d个,可兑换%d个,已兑换%d个", total, unused, used));
                            // Redeeming needs nine unused invites; with 9 the button is enabled,
                            // and with 8 it is disabled.
                            if (unused >= 9) {
                                exchangeButton.setEnabled(true);
                            } else {
                                exchangeButton.setEnabled(false);
                            }
                            // Nine or more redeemed invites makes membership data worth fetching;
                            // with used 3 nothing more is loaded.
                            if (used >= 9) {
                                loadVipInfo();
                            }
                        }
                    }
                });
    }

    public final void loadVipInfo() {
        Observable.create(InviteActivity::fetchDefaultInfo).compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver<JSONObject>(this, true) {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        // optLong yields 0 when "endTime" is missing, so neither the days toast
                        // nor the expiry toast appears.
                        long endTime = jsonObject.optLong("endTime");
                        if (endTime > System.currentTimeMillis()) {
                            // The dialog appears only if the probe passes, the local store is not
                            // locked, and the probe's end time is later than the server's;
                            // otherwise the server data is saved directly.
                            if (new NativeProbe().check() && !new LocalSessionStore().isLocked()
                                    && new NativeProbe().getEndTime() > endTime) {
                                showOverwriteDialog(jsonObject);
                            } else {
                                showMemberDays(jsonObject, endTime);
                            }
                        } else if (endTime > 0) {
                            ToastUtils.showShort("会员已过期");
                        }
                    }
                });
    }

    /**
     * The positive button is labelled cancel and has no listener, so it only dismisses; the
     * negative "覆盖" button performs the overwrite.
     */
    public final void showOverwriteDialog(JSONObject jsonObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage("您已经是会员，要覆盖之前的会员吗？若覆盖后想切换回来，用卡密验证即可。")
                .setPositiveButton(android.R.string.cancel, null)
                .setNegativeButton("覆盖", (dialog, which) -> onOverwriteConfirmed(jsonObject, dialog, which));
        builder.show();
    }

    private void onOverwriteConfirmed(JSONObject jsonObject, DialogInterface d, int b) {
        showMemberDays(jsonObject, jsonObject.optLong("endTime"));
    }

    /**
     * Saves the server data as the session before reporting. Integer division truncates and then
     * adds 1: 36 hours left gives 1 + 1 = 2 days, and 1 hour left gives 0 + 1 = 1.
     */
    public final void showMemberDays(JSONObject jsonObject, long endTime) {
        new LocalSessionStore().saveSession("", jsonObject);
        long now = System.currentTimeMillis();
        ToastUtils.showShort("会员还剩" + ((endTime - now) / 86400000L + 1) + "天");
    }

}
