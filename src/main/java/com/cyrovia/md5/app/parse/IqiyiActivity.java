/*
 * Screen where the user types or pastes a video page address and asks for it to be parsed.
 * handleIntent fills the url field from the launch intent, and initData copies it into siteEt.
 * onHandleClick checks url, not the EditText, so url has to be current through handleIntent or the
 * static setUrl. Parsing goes to ParseHelper, and results come back as a ListResult EventBus event
 * that showParseRs turns into a CustomFragmentDialog. initListener uses siteEt and handleBtn, so
 * initView must have found them first.
 */
package com.cyrovia.md5.app.parse;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import mvp.BasePresenter;
import app.common.ShareHelper;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import core.app.main.ui.parse.SiteTextWatcher;
import core.app.main.ui.parse.DialogConfirmListener;
import core.app.main.ui.parse.ParseHelper;
import app.model.ListResult;
import app.common.ToastUtils;
import app.player.util.VideoUrlMatcher;
import app.util.ConfigStore;
import core.app.main.util.ApiConfig;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.home.HomeActivity;
import com.cyrovia.md5.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IqiyiActivity extends BaseMvpActivity {
    public static final String TAG = Decryptor.decrypt(new byte[]{},
            new byte[]{});
    public EditText siteEt;
    public Button handleBtn;
    /**
     * Address to parse. It is filled from the launch intent or by setUrl, and onHandleClick
     * validates it.
     */
    public String url;

    /**
     * Static accessors let other classes reach this screen's button and url field; setUrl returns
     * the value it stores so a caller can use it inline.
     */
    public static Button getHandleBtn(IqiyiActivity activity) {
        return activity.handleBtn;
    }

    public static String setUrl(IqiyiActivity activity, String url) {
        activity.url = url;
        return url;
    }

    /**
     * No presenter is used; the screen calls its helpers directly.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_iqiyi;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    /**
     * 显示确认对话框
     */
    public final void showConfirmDialog() {
        // Shown in place of parsing when FeatureChecker reports the feature unavailable; the
        // positive button hands off to DialogConfirmListener and the negative one only dismisses.
        new AlertDialog.Builder(this)
                .setTitle(Decryptor.decrypt(new byte[]{},
                        new byte[]{}))
                .setMessage(Decryptor.decrypt(new byte[]{},
                        new byte[]{}))
                .setPositiveButton(Decryptor.decrypt(new byte[]{},
                        new byte[]{}),
                        new DialogConfirmListener(this))
                .setNegativeButton(Decryptor.decrypt(new byte[]{},
                        new byte[]{}), null)
                .show();
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing extra leaves url null, which initData and onHandleClick both treat as empty
        // through TextUtils.isEmpty.
        url = intent.getStringExtra(Decryptor.decrypt(new byte[]{},
                new byte[]{}));
    }

    @Override
    public void initData() {
        // Only a non-empty address is copied in, so a launch without one leaves the field
        // untouched.
        if (!TextUtils.isEmpty(url)) {
            siteEt.setText(url);
        }
    }

    @Override
    public void initListener() {
        // HomeActivity.navView is a static reference. If it exists and its last menu item is not
        // navigation_notifications, the method returns before any listener is attached, and every
        // button here stays inert. A null navView skips the check.
        BottomNavigationView navView = HomeActivity.navView;
        if (navView != null) {
            Menu menu = navView.getMenu();
            if (menu.getItem(menu.size() - 1).getItemId() != R.id.navigation_notifications) {
                return;
            }
        }
        handleBtn.setOnClickListener(this::onHandleClick);
        findViewById(R.id.pasteIv).setOnClickListener(this::paste);
        findViewById(R.id.searchEnterBtn).setOnClickListener(v -> {
            // Reads a configured address, falling back to a decoded default when none is stored,
            // and hands it to ShareHelper.
            String uri = ConfigStore.getConfigStringOrDefault(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            ShareHelper.share(uri, IqiyiActivity.this);
        });

        findViewById(R.id.pojieBtn).setOnClickListener(v -> {
            // Opens FrameActivity with two fixed string extras.
            Intent intent = new Intent(this, FrameActivity.class);
            intent.putExtra(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            intent.putExtra(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            startActivity(intent);
        });
        findViewById(R.id.xiguaBtn).setOnClickListener(v -> startActivity(XiguaActivity.class));
        siteEt.addTextChangedListener(new SiteTextWatcher(this));
    }

    @Override
    public void initView() {
        setTitle(Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        siteEt = (EditText) findViewById(R.id.siteEt);
        handleBtn = (Button) findViewById(R.id.handleBtn);

        // Only warns here; onHandleClick checks availability again on every click.
        if (!new FeatureChecker().isAvailable()) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
        }
    }

    /**
     * 点击解析按钮的响应方法。
     */
    public final void onHandleClick(View v) {
        if (!new FeatureChecker().isAvailable()) {
            showConfirmDialog();
            return;
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            return;
        }
        // 前缀匹配
        if (!url.startsWith(Decryptor.decrypt(new byte[]{},
                new byte[]{}))) {
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            return;
        }
        if (VideoUrlMatcher.isVideoUrl(url)) {
            new ParseHelper().parse(url, getSupportFragmentManager());
        } else {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_xigua, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_intro is handled here; it opens WebviewActivity with ApiConfig.introUrl.
        // Other items fall through to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_intro) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            intent.putExtra(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), ApiConfig.introUrl);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * 粘贴剪贴板内容
     */
    public void paste(final View v) {
        ClipboardManager systemService = (ClipboardManager) getSystemService(Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        try {
            // A missing clip or a null item text throws inside this chain, and so does a bad
            // pattern. Each of these is caught below and reported with a toast, and siteEt is left
            // unchanged.
            String string = systemService.getPrimaryClip().getItemAt(0).getText().toString();
            Pattern compile = Pattern.compile(Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            Matcher matcher = compile.matcher(string);
            // find() keeps only the first matching part of the clipboard text; without a match the
            // whole text is put in the field.
            if (matcher.find()) {
                string = matcher.group();
            }
            siteEt.setText(string);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
        }
    }

    /**
     * Runs on the main thread because showParseResults creates a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showParseRs(ListResult event) {
        showParseResults(event.items, event.name);
    }

    /**
     * 显示解析结果
     */
    public final void showParseResults(ArrayList<String> urls, String title) {

        // An empty list only shows a toast. urls must not be null, since size() is called on it
        // directly.
        if (urls.size() == 0) {
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{},
                    new byte[]{}));
            return;
        }
        String keyword = Decryptor.decrypt(new byte[]{},
                new byte[]{});

        // The url list and a decoded keyword travel in the arguments Bundle, which the fragment
        // manager keeps when it recreates the dialog.
        CustomFragmentDialog dialog = new CustomFragmentDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(Decryptor.decrypt(new byte[]{},
                new byte[]{}), urls);
        bundle.putString(Decryptor.decrypt(new byte[]{},
                new byte[]{}), keyword);

        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{},
                new byte[]{}));
    }

}
