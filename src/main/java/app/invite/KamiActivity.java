/*
 * Lets a user enter a membership card key ("kami"), screens it locally, sends it for a remote
 * check, and on success stores the session and shows a confirmation. A key can arrive by typing or
 * pasting, from the in-app purchase page's result, or from an event bus message, and every path
 * ends in verifyKami. verifyKami checks the network, existing membership and login before it
 * chooses between an order-id lookup page and the decrypted server check. The server check runs in
 * an Rx observable bound to the activity lifecycle, with a progress dialog shown on subscribe and
 * dismissed in doFinally. Each resume also compares device time with a server timestamp and can
 * close the screen.
 */
package app.invite;

import lifecycle.RxLifecycleUtils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

import app.App;
import app.WebActivity;
import app.model.ToggleInfo;
import com.cyrovia.md5.app.PageWebActivity;
import app.ads.AdHelper;
import app.data.LocalSessionStore;
import app.actions.NativeProbe;
import app.util.AppConfig;
import app.util.ConfigStore;
import app.util.DesCipher;
import app.util.DialogUtils;
import app.util.HttpUtils;
import app.util.MetaDataUtils;
import app.util.PrefsUtils;
import app.common.DensityUtil;
import app.common.ToastUtils;
import app.media5.VideoUtils;
import app.net.BaseObserver;
import app.common.NetworkUtil;
import app.common.ShareHelper;
import mvp.Presenter;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.ParseKeyFrag;
import com.cyrovia.md5.util.Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import org.greenrobot.eventbus.Subscribe;

public class KamiActivity extends BaseMvpActivity {

    /**
     * Input field for the card key; it is filled by typing, pasting, the purchase result or an
     * event, and read only by verifyKami.
     */
    public EditText et_kami;
    public TextView tvSubTitle;
    public TextView tv_subTitle_2;
    public TextView price_tv;
    /**
     * Contact id shown in the subtitle and copied to the clipboard; initData replaces this default
     * with a config value.
     */
    public String wechatId = "links.example/app";
    /**
     * Prefix text placed before wechatId in the subtitle.
     */
    public String subTitle = "更多优质资源";

    /**
     * Runs the checks in order and stops at the first failing one with a toast; the view argument
     * is unused, so code paths call it with null.
     */
    public final void verifyKami(View view) {
        if (!NetworkUtil.isNetworkAvailable(App.context)) {
            ToastUtils.showShort("网络不可用");
            return;
        }
        if (new NativeProbe().check()) {
            ToastUtils.showShort("您已经是会员了");
            return;
        }

        if (!PrefsUtils.hasStoredToken()) {
            ToastUtils.showShort("请先登录");
            return;
        }
        // Removes all whitespace, inner spaces included, so "AB 12 CD" becomes "AB12CD" before any
        // pattern test.
        String kami = et_kami.getText().toString().trim().replaceAll("\\s+", "");
        // Branch order matters: an empty key is rejected first, then short codes of "FK" plus word
        // characters (e.g. "FK12345678", 10 characters, under 20) open the order page, and only
        // the rest are stripped and length-checked.
        if (TextUtils.isEmpty(kami)) {
            ToastUtils.showShort("卡密不可为空");
        } else if (kami.matches("FK\\w+") && kami.length() < 20) {
            // Short "FK..." codes are order ids that are resolved through the order query page
            ParseKeyFrag.newInstance(String.format(
                ConfigStore.getConfigStringOrDefault(
                    "parseKamiUrl",
                    "https://shop.autofaka.com/orderquery?orderid=%s&querytype=2"
                ),
                kami
            )).show(getSupportFragmentManager(), "parse");
        } else {
            // Drop leading characters that are neither digits nor lowercase letters
            String kami2 = kami.replaceAll("^((?!([0-9]|[a-z])).)+", "");
            // Example: "ABCDEFGHIJK1" loses its leading uppercase letters and leaves "1", which is
            // rejected; "--abc12345678" becomes "abc12345678", 11 characters, and is sent for
            // checking.
            if (TextUtils.isEmpty(kami2) || kami2.length() <= 10) {
                ToastUtils.showShort("卡密不合法");
            } else {
                parseKamiAndQuery(kami2);
            }
        }
    }

    /**
     * The stripped key is both sent for checking and, on success, stored with the reply by
     * handleVerifyResult; any exception thrown while checking ends in showError as a toast.
     */
    public final void parseKamiAndQuery(String kami) {
        Observable.<JSONObject>create(emitter -> decryptAndParse(kami, emitter))
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .doOnSubscribe(this::showLoading)
            .doFinally(DialogUtils::dismissProgress)
            .subscribe(
                json -> handleVerifyResult(kami, json),
                KamiActivity::showError
            );
    }

    /**
     * Shown just before the session is saved in handleVerifyResult.
     */
    public final void showSuccessDialog() {
        new AlertDialog.Builder(this)
                .setTitle("恭喜")
                .setMessage("您已成为至尊会员。")
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Receives ToggleInfo from the event bus on the main thread; when enabled, its label is
     * treated as a card key and goes through the same checks as a manual entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkKami(ToggleInfo toggleInfo) {
        if (toggleInfo.enabled) {
            et_kami.setText(toggleInfo.label);
            verifyKami(null);
        } else {
            ToastUtils.showLong("订单未支付");
        }
    }

    @Override
    public Presenter createPresenter() {
        // No presenter; all work is done in the activity itself.
        return null;
    }

    @Override
    public void getIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_kami;
    }

    /**
     * Copies the wechatId set in initData and uses it as the clip label as well.
     */
    private void copyWechatAction(View view) {
        ClipboardManager clipboard = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("" + wechatId, wechatId);
        clipboard.setPrimaryClip(clip);
        ToastUtils.showLong("微信号已复制");
    }

    private void pasteKamiAction(View view) {
        Utils.paste(et_kami);
    }

    /**
     * The "buyInApp" config picks the route; any value other than "yes" (case ignored) opens the
     * shop link instead. Request code 888 pairs with onActivityResult, which reads the key the
     * page returns.
     */
    private void buyAction(View view) {
        String configStringOrDefault = ConfigStore.getConfigStringOrDefault("buyInApp", "yes");
        if ("yes".equalsIgnoreCase(configStringOrDefault)) {
            startActivityForResult(new Intent(this, PageWebActivity.class), 888);
            return;
        }
        ShareHelper.openUrl(AppConfig.SHOP_URL, this);
    }

    /**
     * The button's own text becomes the web page title; the URL comes from config with a built-in
     * default.
     */
    private void openOrderQuery(Button button, View view) {
        Intent intent2 = new Intent(this, WebActivity.class);
        intent2.putExtra("title", button.getText());
        intent2.putExtra("url", ConfigStore.getConfigStringOrDefault("orderQueryUrl", "https://shop.autofaka.com/orderquery"));
        startActivity(intent2);
    }

    /**
     * Shaped like a dialog click listener so the stored-key dialog can call it; the dialog and
     * index are ignored.
     */
    public static void copyKamiText(String str, DialogInterface dialogInterface, int i) {
        Utils.copyText(str);
    }

    // Emits false when the device clock is more than two days off the server time
    public static void fetchServerTime(ObservableEmitter<Boolean> observableEmitter) {
        try {
            // The emitter gets at most one value, false, and only when both timestamp checks pass;
            // every other case, including a caught and printed network or parse error, just
            // completes, so subscribers see no value.
            String html = HttpUtils.fetchString("http://acs.m.taobao.com/gw/mtop.common.getTimestamp/", false);
            if (!TextUtils.isEmpty(html)) {
                JSONObject jSONObject = new JSONObject(html);
                long optLong = jSONObject.optJSONObject("data").optLong("t");
                // The second condition uses 172800000 ms, which is 48 hours times 3600000 ms per
                // hour.
                if (optLong > 1642985199 && Math.abs(optLong - System.currentTimeMillis()) > 172800000) {
                    observableEmitter.onNext(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        observableEmitter.onComplete();
    }

    /**
     * Sends the key through postCheck and decrypts a non-empty reply with DesCipher; a reply that
     * does not look like JSON becomes an exception whose message carries the reply text, which
     * showError then displays.
     */
    public static void decryptAndParse(String str, ObservableEmitter<JSONObject> observableEmitter) throws Exception {
        String decrypt = new VideoUtils().postCheck(str);
        if (!TextUtils.isEmpty(decrypt)) {
            decrypt = new DesCipher("jamijson").decrypt(decrypt);
        }
        if (!decrypt.startsWith("{")) {
            throw new Exception("错误信息：" + decrypt);
        }
        // Parse errors are printed and rethrown so they reach the subscriber's error handler
        // instead of being swallowed.
        try {
            JSONObject jSONObject = new JSONObject(decrypt);
            observableEmitter.onNext(jSONObject);
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        observableEmitter.onComplete();
    }

    /**
     * Called from doOnSubscribe; the Disposable argument is unused, and the matching dismiss in
     * doFinally runs after success, error or disposal.
     */
    private void showLoading(Disposable disposable) {
        DialogUtils.showProgress(this, "请稍候...");
    }

    /**
     * Only a reply whose "code" reads as 0 counts as success; it shows the dialog and stores the
     * key with the full reply, otherwise the reply's "msg" is shown in a toast.
     */
    private void handleVerifyResult(String str, JSONObject jSONObject) {
        if (jSONObject.optInt("code") == 0) {
            showSuccessDialog();
            new LocalSessionStore().saveSession(str, jSONObject);
            return;
        }
        ToastUtils.showShort("提示：" + jSONObject.optString("msg"));
    }

    public static void showError(Throwable th) {
        th.printStackTrace();
        ToastUtils.showLong("错误信息：" + th.getMessage());
    }

    /**
     * Reads the view fields, so it relies on initView having assigned them first.
     */
    @Override
    public void initData() {
        if (new NativeProbe().check()) {
            ToastUtils.showShort("您已经是VIP会员了");
        }

        // The channel meta-data value is used as the config key, so each build channel can show
        // its own contact id.
        wechatId = ConfigStore.getConfigString(MetaDataUtils.getMetaData("UMENG_CHANNEL"));
        tvSubTitle.setText(subTitle + wechatId + " ");

        Drawable drawable2 = getResources().getDrawable(R.drawable.ic_share_18dp);
        // setCompoundDrawables draws nothing without bounds, so the icon is sized to a 15dp square
        // converted to pixels.
        int g = DensityUtil.dp2px(App.context, 15.0F);
        drawable2.setBounds(0, 0, g, g);
        tvSubTitle.setCompoundDrawables(null, null, drawable2, null);

        tv_subTitle_2.setText(ConfigStore.getConfigString("buy1"));
        price_tv.setText(ConfigStore.getConfigString("price"));
    }

    @Override
    public void initListener() {
        // verifyKami already matches the click listener signature, so the query button uses it
        // directly.
        findViewById(R.id.paste_kami).setOnClickListener(this::pasteKamiAction);
        tvSubTitle.setOnClickListener(this::copyWechatAction);
        findViewById(R.id.buy_tv).setOnClickListener(this::buyAction);
        findViewById(R.id.query_kami_tv).setOnClickListener(this::verifyKami);
        Button button = findViewById(R.id.open_order_web_view_tv);
        // The lambda captures the button so openOrderQuery can reuse its label as the page title.
        button.setOnClickListener(v -> openOrderQuery(button, v));
    }

    @Override
    public void initView() {
        setTitle("至尊去广告");
        et_kami = findViewById(R.id.et_kami);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        tv_subTitle_2 = findViewById(R.id.tv_subTitle_2);
        price_tv = findViewById(R.id.price_tv);

        // A small banner ad is placed in the banner_ad container when the screen is built.
        ViewGroup bannerContainer = findViewById(R.id.banner_ad);
        AdHelper adHelper = new AdHelper(this);
        adHelper.showSmallBanner(bannerContainer);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // Handles only the purchase page's result (888) when it finished with RESULT_OK (-1); the
        // returned "kami" extra fills the field, moves the cursor to its end and triggers
        // verification.
        if (i == 888 && i2 == -1) {
            String stringExtra = intent.getStringExtra("kami");
            et_kami.setText(stringExtra);
            et_kami.setSelection(stringExtra.length());
            verifyKami(null);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_kami, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Every branch falls through to the super call, so the return value comes from the base
        // class.
        if (menuItem.getItemId() == R.id.quanxian) {
            new AlertDialog.Builder(this)
                    .setTitle("至尊特权")
                    .setMessage("1.去除穿山甲广告\n2.入微信交流群\n3.免费定制FF工坊视频处理指令\n4.更多特权待开放")
                    .setPositiveButton("知道了", null)
                    .show();
        } else if (menuItem.getItemId() == R.id.click) {
            Intent intent2 = new Intent(this, WebActivity.class);
            intent2.putExtra("title", "贴牌说明");
            intent2.putExtra("url", "https://docs.example/doc/oem-guide");
            startActivity(intent2);
        } else if (menuItem.getItemId() == R.id.question) {
            new AlertDialog.Builder(this)
                    .setTitle("常见问题")
                    .setMessage("1.购买卡密流程：\na.点击 在线买卡密\nb.根据提示付款后切回到浏览器复制卡密\nc.在输入框粘贴 验证通过即可\n\n2.付款后没有拿到卡密\n答：办法一，付款后切回到浏览器，刷新；\n办法二，在购买会员页面点击 查询卡密 ，根据联系方式或者订单号可以查询卡密\n办法三，联系相关人员")
                    .setPositiveButton("知道了", null)
                    .show();
        } else if (menuItem.getItemId() == R.id.rebind_kami) {
            // Clears the locally stored session data; nothing on screen is refreshed here.
            new LocalSessionStore().clearCache();
        } else if (menuItem.getItemId() == R.id.what_is_order_id) {
            Intent intent3 = new Intent(this, WebActivity.class);
            intent3.putExtra("title", "如何查看订单号");
            intent3.putExtra("url", ConfigStore.getConfigStringOrDefault("helpOrderUrl", "https://shop.autofaka.com/index/index/content.html?id=93"));
            startActivity(intent3);
        } else if (menuItem.getItemId() == R.id.check) {
            // Shows the stored key with a copy button when one exists, otherwise a short toast.
            String storedValue = new LocalSessionStore().getStoredValue();
            if (!TextUtils.isEmpty(storedValue)) {
                new AlertDialog.Builder(this)
                        .setTitle("我的卡密")
                        .setMessage("卡密：" + storedValue + "\n卡密请保存好，可以添加到微信收藏里，丢失不补。")
                        .setPositiveButton(
                                "复制",
                                (dialog, which) -> copyKamiText(storedValue, dialog, which)
                        )
                        .show();
            } else {
                ToastUtils.showShort("无");
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the clock check repeats each time the screen comes back to the
        // foreground; the subscription is bound to the activity lifecycle.
        Observable.<Boolean>create(KamiActivity::fetchServerTime)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(
                        new BaseObserver(null) {
                            @Override
                            public void onSuccess(Object obj) {
                                onDateResult((Boolean) obj);
                            }

                            public void onDateResult(Boolean bool) {
                                // Only an explicit false shows the dialog; it cannot be cancelled
                                // and its button finishes the activity, so a wrong clock closes
                                // this screen.
                                if (bool != null && !bool) {
                                    new AlertDialog.Builder(KamiActivity.this).setTitle(android.R.string.dialog_alert_title).setMessage("系统日期不合法，请设置正确的系统日期").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            KamiActivity.this.finish();
                                        }
                                    }).setCancelable(false).show();
                                }
                            }

                        }
                );
    }

    @Override
    public boolean useEventBus() {
        return true;
    }
}
