/*
 * Shows the user's invite code and referral statistics, and lets the user copy the code, open the
 * share screen or request a reward code. initView binds the three views that initData and the
 * network callbacks later write to, so it has to run before them. Both requests post the same form
 * fields (invite code, package name, version code) from inside Observable.create, and deliver the
 * parsed JSON to a BaseObserver bound to this activity's lifecycle. A private preference holds the
 * time of the last successful stats load, and initData compares it against the current time.
 */
package com.cyrovia.md5.app.buyvip;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;

import java.util.HashMap;
import java.util.Map;

import app.util.AppConfig;
import app.common.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.BasePresenter;

import app.net.BaseObserver;

import crypto.StringCrypto;

import lifecycle.RxLifecycleUtils;

import utils.UserUtil;
import app.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class InviteActivity extends BaseMvpActivity {


    public TextView inviteCodeView;
    public TextView rewardStatsView;
    public Button confirmButton;

    /**
     * Copies only the raw code from UserUtil, without the decoded prefix that inviteCodeView
     * displays.
     */
    public static void copyInviteCode(View view) {
        Utils.copyText(UserUtil.getInviteCode());
    }

    private void openShareScreen(View view) {
        startActivity(ShareActivity.class);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void initView() {
        inviteCodeView = (TextView) findViewById(R.id.invite_code);
        rewardStatsView = (TextView) findViewById(R.id.tvInviteStats);
        confirmButton = (Button) findViewById(R.id.confirm);
    }

    @Override
    public void initData() {
        // The displayed text is a decoded prefix followed by the code; tapping the view copies
        // only the code.
        inviteCodeView.setText(StringCrypto.decode("", "") + UserUtil.getInviteCode());
        String name = StringCrypto.decode("", "");
        // Reads the timestamp written by the stats callback. It defaults to 0 when none is stored,
        // so now minus 0 is far above 120000 ms and a first visit never shows the toast.
        long lastApi = getPreferences(MODE_PRIVATE).getLong(name, 0);
        // the stats were last requested less than two minutes ago
        if (System.currentTimeMillis() - lastApi < 2 * 60 * 1000) {
            // The toast is only a notice; loadInviteStats below runs in both cases.
            ToastUtils.showShort(StringCrypto.decode("", ""));
        }
        loadInviteStats();
    }


    @Override
    public void initListener() {
        // Listeners attach to the same ids that initView bound, so initView must already have run.
        findViewById(R.id.invite_code).setOnClickListener(view -> copyInviteCode(view));
        findViewById(R.id.btShare).setOnClickListener(view -> openShareScreen(view));
        findViewById(R.id.confirm).setOnClickListener(view -> onInviteClick(view));
    }

    public final void loadInviteStats() {
        // Observable.create defers fetchInviteStats until subscribe, and bindToLifecycle ties the
        // subscription to this activity's lifecycle.
        Observable.<JSONObject>create(emitter -> fetchInviteStats(emitter)).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver<JSONObject>(this, true) {
            @Override
            public void onSuccess(JSONObject model) {
                handleResult(model);
            }

            public void handleResult(JSONObject data) {
                String key = StringCrypto.decode("", "");
                // commit() writes the load time synchronously, so initData's two-minute check sees
                // it on the next visit.
                getPreferences(MODE_PRIVATE).edit().putLong(key, System.currentTimeMillis()).commit();
                // optInt returns 0 for a missing key, so an empty object, as fetchInviteStats
                // emits on a parse failure, takes the totalRewardDays == 0 branch.
                int totalRewardDays = data.optInt(StringCrypto.decode("", ""));
                int inviteesWithRewardCount = data.optInt(StringCrypto.decode("", ""));
                int inviteesRegisteredCount = data.optInt(StringCrypto.decode("", ""));
                int inviteesNotRegisteredCount = data.optInt(StringCrypto.decode("", ""));
                if (totalRewardDays == 0) {
                    rewardStatsView.setText(StringCrypto.decode("", ""));
                } else {
                    // The format arguments run total days, registered, rewarded, not registered,
                    // which is a different order from the reads above.
                    rewardStatsView.setText(String.format(StringCrypto.decode("", ""), totalRewardDays, inviteesRegisteredCount, inviteesWithRewardCount, inviteesNotRegisteredCount));
                    // Example: 3 registered invitees leave the button disabled, and 4 enable it.
                    // When totalRewardDays is 0 this branch is skipped and the button keeps its
                    // previous state.
                    if (inviteesRegisteredCount >= 4) {
                        confirmButton.setEnabled(true);
                    } else {
                        confirmButton.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Runs when the Observable is subscribed. It posts the form with HttpUtils.postForm and emits
     * the parsed response followed by completion.
     */
    private void fetchInviteStats(ObservableEmitter<JSONObject> emitter) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put(StringCrypto.decode("", ""), UserUtil.getInviteCode());
            params.put(StringCrypto.decode("", ""), getPackageName());
            params.put(StringCrypto.decode("", ""), "" + Utils.getVersionCode(App.context));
            String url = AppConfig.baseUrl + StringCrypto.decode("", "");
            JSONObject jsonObject = new JSONObject(HttpUtils.postForm(url, params));
            emitter.onNext(jsonObject);
            emitter.onComplete();
        } catch (JSONException e) {
            // A malformed response becomes an empty object, not an error, so onSuccess still runs
            // and shows the zero-reward text.
            e.printStackTrace();
            JSONObject jsonObject = new JSONObject();
            emitter.onNext(jsonObject);
            emitter.onComplete();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; both requests are made directly from this activity.
        return null;
    }

    @Override
    public boolean isFeatureEnabled() {
        return false;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    private void onInviteClick(View view) {
        requestInviteCode();
    }

    /**
     * This request sends the same fields as loadInviteStats but posts to a different decoded path.
     */
    public final void requestInviteCode() {
        Observable<JSONObject> observable = Observable.create(emitter -> fetchInviteCode(emitter));
        observable.compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new BaseObserver<JSONObject>(InviteActivity.this, true) {
            @Override
            public void onSuccess(JSONObject data) {
                handleResult(data);
            }

            public void handleResult(JSONObject data) {
                // On status 200 the button is disabled and the returned code is shown in a dialog.
                // Any other value, including 0 when the field is absent, shows the response's
                // message text in a toast.
                if (data.optInt(StringCrypto.decode("", "")) == 200) {
                    confirmButton.setEnabled(false);
                    String inviteCode = data.optString(StringCrypto.decode("", ""));
                    showInviteDialog(inviteCode);
                } else {
                    ToastUtils.showShort(data.optString(StringCrypto.decode("", "")));
                }
            }
        });
    }


    private void fetchInviteCode(ObservableEmitter<JSONObject> emitter) {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put(StringCrypto.decode("", ""), UserUtil.getInviteCode());
            params.put(StringCrypto.decode("", ""), getPackageName());
            params.put(StringCrypto.decode("", ""), "" + Utils.getVersionCode(App.context));
            String url = AppConfig.baseUrl + StringCrypto.decode("", "");
            JSONObject jsonObject = new JSONObject(HttpUtils.postForm(url, params));
            emitter.onNext(jsonObject);
            emitter.onComplete();
        } catch (JSONException e) {
            e.printStackTrace();
            // Unlike fetchInviteStats, a parse failure goes to onError, so onSuccess and the
            // dialog do not run.
            emitter.onError(e);
        }
    }

    /**
     * The dialog cannot be cancelled and ignores touches outside it, so it closes only through the
     * positive button, which also copies the code.
     */
    public final void showInviteDialog(String inviteCode) {
        new AlertDialog.Builder(InviteActivity.this)
                .setTitle(StringCrypto.decode("", ""))
                .setMessage(StringCrypto.decode("", "") + inviteCode + StringCrypto.decode("", ""))
                .setPositiveButton(StringCrypto.decode("", ""), (dialog, which) -> copyMessage(inviteCode, dialog, which))
                .setCancelable(false)
                .show()
                .setCanceledOnTouchOutside(false);
    }

    /**
     * dialog and which are not read; they only match the click-listener signature.
     */
    public static void copyMessage(String message, DialogInterface dialog, int which) {
        Utils.copyText(message);
    }
}
