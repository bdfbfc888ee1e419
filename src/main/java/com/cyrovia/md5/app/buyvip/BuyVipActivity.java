/*
 * Screen where a key is typed, pasted or handed in, checked and sent as an order, with menu
 * actions for orders, help and web pages. initView binds the views and shows a banner ad, initData
 * fills the user code and config-driven texts, and initListener wires the buttons. A submit goes
 * through onSubmitClick's checks, then submitOrder runs requestOrderJson inside an Rx observable
 * and handleOrderResult acts on the parsed JSON. Key text can also arrive from an EventBus event
 * or from the page started with request code 888; both refill the input and resubmit. On every
 * resume checkExpiry runs and may show a dialog that closes the screen.
 */
package com.cyrovia.md5.app.buyvip;

import io.reactivex.disposables.Disposable;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.PageWebActivity;
import com.cyrovia.md5.fragment.ParseKeyFrag;
import com.cyrovia.md5.util.Utils;

import d5.OrderManager;

import org.greenrobot.eventbus.Subscribe;

import app.model.ToggleInfo;

import shared.app.core.Decryptor;

import l3.ProxyChecker;

import app.util.AppConfig;
import app.util.DesCipher;
import app.common.DensityUtil;
import app.util.ConfigStore;
import l5.EnvChecker;
import app.util.HttpUtils;
import com.pellarex.baselib.base.LoadingDialog;
import app.common.PrefsHelper;
import app.common.ToastUtils;

import app.ads.AdHelper;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.NetworkUtil;
import app.common.ShareHelper;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.net.BaseObserver;

import mvp.BasePresenter;

public class BuyVipActivity extends BaseMvpActivity {

    /**
     * Holds the key text; onSubmitClick reads it, and checkKami and onActivityResult overwrite it
     * before resubmitting.
     */
    public EditText keyInput;

    /**
     * Prepended to userCode when initData fills userIdText.
     */
    public String labelPrefix = StringDecoder.decode("", "");
    public TextView userIdText;
    public TextView noticeText;
    public TextView contactText;
    /**
     * Replaced in initData by a config lookup; copyUserCode copies whatever value it holds then.
     */
    public String userCode = StringDecoder.decode("", "");

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy;
    }

    @Override
    public void initData() {
        ProxyChecker proxyChecker = new ProxyChecker();
        if (proxyChecker.isProxy()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }

        // The stored preference is not shown directly; it is used as the key into ConfigStore, and
        // the config value becomes userCode.
        String orig = PrefsHelper.getString(StringDecoder.decode("", ""), "");
        userCode = ConfigStore.getConfigString(orig);
        userIdText.setText(labelPrefix + userCode + " ");
        Drawable drawable= getResources().getDrawable(R.drawable.ic_copy);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so a 15dp square is
        // set first; at density 3 that is 45 by 45 pixels.
        int dp15 = DensityUtil.dp2px(App.context, 15.0F);
        drawable.setBounds(0, 0, dp15, dp15);
        userIdText.setCompoundDrawables(null, null, drawable, null);

        noticeText.setText(ConfigStore.getConfigString(StringDecoder.decode("", "")));
        contactText.setText(ConfigStore.getConfigString(StringDecoder.decode("", "")));
    }

    @Override
    public void handleIntent(Intent intent) {}

    @Override
    public void initListener() {
        //点击提交订单
        findViewById(R.id.submit_btn).setOnClickListener(v -> onSubmitClick(v));

        //点击复制用户ID
        userIdText.setOnClickListener(v -> copyUserCode(v));
        // Pasting only fills the input; the user must still press submit.
        findViewById(R.id.paste).setOnClickListener(v -> pasteKey(v));

        // The chosen page depends on a config value, see openPurchasePage.
        findViewById(R.id.buy_btn).setOnClickListener(v -> openPurchasePage(v));
        final Button navigate = findViewById(R.id.navigate);
        // The button itself is passed so its current label can be sent as an extra.
        navigate.setOnClickListener(v -> openWebPage(navigate, v));
    }

    private void pasteKey(View v) {
        Utils.paste(keyInput);
    }

    private void openPurchasePage(View v) {
        String buyUrl = ConfigStore.getConfigStringOrDefault(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        // When the config value equals the decoded constant, ignoring case, the in-app page opens
        // for result 888, which onActivityResult turns into a submit. Any other value, including
        // the default, opens the fixed purchase URL externally.
        if (StringDecoder.decode("", "").equalsIgnoreCase(buyUrl)) {
            startActivityForResult(new Intent(this, PageWebActivity.class), 888);
        } else {
            ShareHelper.openUrl(AppConfig.PURCHASE_URL, BuyVipActivity.this);
        }
    }

    private void openWebPage(Button navigate, View v) {
        Intent intent = new Intent(BuyVipActivity.this, WebviewActivity.class);
        // The button's label and a config URL, falling back to a decoded default, are the two
        // extras read by WebviewActivity.
        intent.putExtra(StringDecoder.decode("", ""), navigate.getText());
        String navigateUrl = ConfigStore.getConfigStringOrDefault(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        intent.putExtra(StringDecoder.decode("", ""), navigateUrl);
        startActivity(intent);
    }

    @Override
    public void initView() {
        setTitle(StringDecoder.decode("", ""));

        keyInput = findViewById(R.id.submit_edittext);

        userIdText = findViewById(R.id.userId);
        noticeText = findViewById(R.id.notice);
        contactText = findViewById(R.id.contact);

        // The banner is placed into the ad container once per view setup.
        ViewGroup flAd = findViewById(R.id.ll_ad);
        new AdHelper(BuyVipActivity.this).showBannerAd(flAd);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }


    @Override
    public BasePresenter getPresenter() {
        // No presenter is used; all work is done in this activity.
        return null;
    }

    /**
     * The view argument is never read, which is why checkKami and onActivityResult can call this
     * with null. Each check stops the submit with a toast at the first failure.
     */
    public final void onSubmitClick(View v) {
        if (!NetworkUtil.isNetworkAvailable(App.context)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        ProxyChecker proxyChecker = new ProxyChecker();
        if (proxyChecker.isProxy()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        if (!EnvChecker.isSafe()) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        // After trimming, every match of a decoded pattern is removed before the checks below.
        String content = keyInput.getText().toString().trim().replaceAll(StringDecoder.decode("", ""), "");
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        // Short text matching the pattern is not submitted: a config format string, with the text
        // substituted, is shown in ParseKeyFrag. A 19-character match goes there; a 20-character
        // one falls through.
        if (content.matches(StringDecoder.decode("", "")) && content.length() < 20) {
            ParseKeyFrag.newInstance(String.format(
                    ConfigStore.getConfigStringOrDefault(StringDecoder.decode("", ""),
                            StringDecoder.decode("", "")), content))
                    .show(getSupportFragmentManager(), StringDecoder.decode("", ""));

            return;
        }

        // A second pattern is stripped, and the rest must be longer than 10 characters: 10 is
        // rejected, 11 is submitted.
        String submitContent = content.replaceAll(StringDecoder.decode("", ""), "");
        if (TextUtils.isEmpty(submitContent) || submitContent.length() <= 10) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        submitOrder(submitContent);
    }

    /**
     * Nothing runs until subscribe: the loading dialog appears on subscription, and doFinally
     * dismisses it on completion, error or disposal, including when the lifecycle binding ends the
     * stream.
     */
    public final void submitOrder(String content) {
        Observable
                .create(emitter -> requestOrderJson(content, emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .doOnSubscribe(disposable -> showLoading(disposable))
                .doFinally(() -> {
                    LoadingDialog.dismissLoading();
                })
                .subscribe(obj -> {
                    // The only value requestOrderJson emits is a JSONObject, so the cast holds.
                    handleOrderResult(content, (JSONObject) obj);
                }, err -> showError(err));

    }

    /**
     * The same text that was submitted is passed on to OrderManager together with the response.
     */
    private void handleOrderResult(String content, JSONObject data) {
        // 返回结果解析
        int code = data.optInt(StringDecoder.decode("", ""));
        // optInt yields 0 when the field is missing or not numeric, so such a response also takes
        // the success path.
        if (code == 0) {
            showNoticeDialog();
            OrderManager om = new OrderManager();
            om.showOrder(content, data);
        } else {
            // On a nonzero code the toast joins a decoded prefix with the response's message
            // field, empty if absent.
            ToastUtils.showShort(StringDecoder.decode("", "") + data.optString(StringDecoder.decode("", "")));
        }
    }

    /**
     * Error handler for submitOrder; a null message is printed as the text null by string
     * concatenation.
     */
    public static void showError(Throwable throwable) {
        throwable.printStackTrace();
        ToastUtils.showLong(StringDecoder.decode("", "") + throwable.getMessage());
    }

    private void showLoading(Disposable disposable) {
        // Shown on subscription to submitOrder's stream; doFinally there dismisses it.
        LoadingDialog.show(BuyVipActivity.this, StringDecoder.decode("", ""));
    }

    public final void showNoticeDialog() {
        new AlertDialog.Builder(BuyVipActivity.this)
                .setTitle(StringDecoder.decode("", ""))
                .setMessage(StringDecoder.decode("", ""))
                .setPositiveButton(StringDecoder.decode("", ""), null)
                .show();
    }

    /**
     * Exceptions thrown here are passed by Observable.create to the subscriber's error handler, so
     * both the prefix failure and a JSON parse failure end up in showError.
     */
    public static void requestOrderJson(String content, ObservableEmitter emitter) throws Exception {
        String respText = new Decryptor().decrypt(content);
        if (!TextUtils.isEmpty(respText)) {
            // The second decryption, with a DES cipher built from a decoded key, runs only when
            // the first step produced non-empty text.
            respText = new DesCipher(StringDecoder.decode("", ""))
                    .decrypt(respText);
        }

        // Text without the decoded prefix is rejected, and the text itself is included in the
        // exception message shown to the user.
        if (!respText.startsWith(StringDecoder.decode("", ""))) {
            throw new Exception(StringDecoder.decode("", "")+respText);
        }

        JSONObject data;
        try {
            data = new JSONObject(respText);
            // onNext is reached only after parsing succeeds, so onComplete below never follows a
            // partial result.
            emitter.onNext(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        emitter.onComplete();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_buy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each branch handles one menu id; ids that match none fall through to the superclass
        // only.
        if (id == R.id.action_settings) {
            new AlertDialog.Builder(BuyVipActivity.this)
                    .setTitle(StringDecoder.decode("", ""))
                    .setMessage(StringDecoder.decode("", ""))
                    .setPositiveButton(StringDecoder.decode("", ""), null)
                    .show();
        } else if (id == R.id.menu_protocol) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            startActivity(intent);
        } else if (id == R.id.menu_help) {
            new AlertDialog.Builder(BuyVipActivity.this)
                    .setTitle(StringDecoder.decode("", ""))
                    .setMessage(StringDecoder.decode("", ""))
                    .setPositiveButton(StringDecoder.decode("", ""), null)
                    .show();
        } else if (id == R.id.menu_order_list) {
            OrderManager om = new OrderManager();
            om.openOrderList();
        } else if (id == R.id.menu_kefu) {
            Intent intent = new Intent(BuyVipActivity.this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // The URL comes from config, with a decoded default when the key is absent.
            String wechatUrl = ConfigStore.getConfigStringOrDefault(StringDecoder.decode("", ""), StringDecoder.decode(
                    "",
                    ""));
            intent.putExtra(StringDecoder.decode("", ""), wechatUrl);
            startActivity(intent);
        } else if (id == R.id.menu_copy_order) {
            OrderManager om = new OrderManager();
            String lastOrder = om.getLastOrder();
            // An empty last order shows a toast instead of the copy dialog.
            if (!TextUtils.isEmpty(lastOrder)) {
                new AlertDialog.Builder(BuyVipActivity.this)
                        .setTitle(StringDecoder.decode("", ""))
                        .setMessage(StringDecoder.decode("", "") + lastOrder
                                + StringDecoder.decode("", ""))
                        .setPositiveButton(StringDecoder.decode("", ""),
                                (dialog, which) -> copyOnConfirm(lastOrder, dialog, which))
                        .show();
            } else {
                ToastUtils.showShort(StringDecoder.decode("", ""));
            }
        }

        // The superclass result is returned even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The dialog and button arguments are ignored; the confirmed order text is copied.
     */
    public static void copyOnConfirm(String lastOrder, DialogInterface dialog, int which) {
        Utils.copyText(lastOrder);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, and is bound to the lifecycle so a late result
        // is dropped after the screen goes away.
        Observable.create(emitter -> checkExpiry(emitter))
                .compose(RxLifecycleUtils.bindToLifecycle(BuyVipActivity.this))
                .subscribe(new BaseObserver(null) {
                    @Override
                    public void onSuccess(Object result) {
                        handleResult((Boolean) result);
                    }

                    public void handleResult(Boolean result) {
                        // checkExpiry only ever emits false or nothing, so the dialog appears only
                        // for an explicit false.
                        if (result == null || result) {
                            return;
                        }

                        // The dialog cannot be cancelled, so its button, which finishes the
                        // activity, is the only way past it.
                        new AlertDialog.Builder(BuyVipActivity.this)
                                .setTitle(android.R.string.dialog_alert_title)
                                .setMessage(StringDecoder.decode("", ""))
                                .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .show();
                    }
                });
    }

    /**
     * Every exception is caught and printed, and onComplete is still called, so the subscriber
     * never gets an error from here.
     */
    public static void checkExpiry(ObservableEmitter emitter) {
        try {
            String text = HttpUtils.fetchString(StringDecoder.decode("", ""), false);
            if (!TextUtils.isEmpty(text)) {
                // A missing nested object makes result null, and the exception that follows is
                // caught by the catch below.
                JSONObject result = new JSONObject(text)
                        .optJSONObject(StringDecoder.decode("", ""));
                long exp = result.optLong(StringDecoder.decode("", ""));
                long time_exp = 1642985199;
                // Values at or below the constant threshold, including 0 from a missing field,
                // never emit anything.
                if (exp > time_exp) {
                    // The difference is taken in absolute value, so a value ahead of the clock
                    // counts as much as one behind it; a difference of 172800001 emits false.
                    long diff = Math.abs(exp - System.currentTimeMillis());
                    // 相差超过两天（毫秒）时通知关闭页面
                    if (diff > 172800000L) {
                        emitter.onNext(false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        emitter.onComplete();
    }

    // 复制用户ID到剪贴板
    private void copyUserCode(View v) {
        // The service name is decoded at run time and the result is cast to ClipboardManager.
        ClipboardManager cm = (ClipboardManager) App.context.getSystemService(StringDecoder.decode("", ""));
        // The user code serves as both clip label and clip text.
        cm.setPrimaryClip(ClipData.newPlainText(userCode + "",userCode));
        ToastUtils.showLong(StringDecoder.decode("", ""));
    }

    /**
     * Delivered on the main thread, so the input can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkKami(ToggleInfo event) {
        // A disabled event only shows a toast and leaves the input untouched.
        if (!event.enabled) {
            ToastUtils.showLong(StringDecoder.decode("", ""));
            return;
        }

        keyInput.setText(event.label);
        // Resubmitting goes through the same network, proxy, environment and format checks as a
        // button press.
        onSubmitClick(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the purchase page's request code with RESULT_OK is handled; the returned text fills
        // the input, the cursor moves to its end, and it is submitted.
        if (requestCode == 888 && resultCode == RESULT_OK) {
            String order = data.getStringExtra(StringDecoder.decode("", ""));
            keyInput.setText(order);
            keyInput.setSelection(order.length());
            onSubmitClick(null);
        }
    }
}
