/*
 * A screen where the user enters or pastes a link and starts parsing it in a ParseXgFrag dialog.
 * The link first comes from the launching intent in handleIntent, and initData shows it in siteEt.
 * onHandleClick checks the url field, not the EditText text, and the static setUrl helper lets
 * code holding the activity replace that field. Before showing the dialog, onHandleClick requires
 * the FeatureChecker to pass, then a non-empty url that starts with a fixed prefix.
 */
package com.cyrovia.md5.app.parse;

import android.content.ClipboardManager;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mvp.BasePresenter;
import shared.app.core.Decryptor;
import shared.app.core.feature.account.FeatureChecker;
import common.app.core.ui.parse.UrlTextWatcher;
import app.common.ToastUtils;
import core.app.main.util.ApiConfig;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.home.ui.home.HomeFragment;
import com.cyrovia.md5.R;
import com.cyrovia.xigua.ParseXgFrag;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class XiguaActivity extends BaseMvpActivity {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    public EditText siteEt;
    public String url;

    public Button handleBtn;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_xigua;
    }

    @Override
    public void handleIntent(Intent intent) {
        // May be null when the intent lacks the extra; initData then leaves the field empty.
        url = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));

    }

    @Override
    public void initView() {
        setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        siteEt = findViewById(R.id.siteEt);
        handleBtn = findViewById(R.id.handleBtn);
        // Only warns here. The real gate is in onHandleClick, which sends the user to login
        // instead of parsing.
        if (!new FeatureChecker().isAvailable()) {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    @Override
    public void initData() {
        if (!TextUtils.isEmpty(url)) {
            siteEt.setText(url);
        }
    }

    @Override
    public void initListener() {
        handleBtn.setOnClickListener(this::onHandleClick);
        findViewById(R.id.pasteIv).setOnClickListener(this::paste);
        siteEt.addTextChangedListener(new UrlTextWatcher(this));
    }

    public final void onHandleClick(View v) {
        if (!new FeatureChecker().isAvailable()) {
            HomeFragment.goLogin(this);
            return;
        }
        // Tested in order: feature access, then an empty url, then the prefix. Each failure stops
        // with its own message or the login screen.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        if (!url.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // The dialog receives the url and an empty string as its second argument.
        ParseXgFrag frag = ParseXgFrag.newInstance(url, "");
        frag.show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{}, new byte[]{}));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_xigua, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.action_intro) {
            Intent intent = new Intent(this, WebviewActivity.class);
            // Puts two decrypted keys into the intent; the second carries ApiConfig.introUrl as
            // the page to open.
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), ApiConfig.introUrl);
            startActivity(intent);
            return true;
        }
        // Any other menu item falls through to the default handling.
        return super.onOptionsItemSelected(item);

    }

    public void paste(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        try {
            // An empty clipboard, or a clip without text, makes this chain throw, and the catch
            // turns that into a toast.
            String res = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
            Pattern p = Pattern.compile(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            Matcher m = p.matcher(res);
            // Only the first regex match is kept; with no match, the whole clipboard text goes
            // into the field.
            if (m.find()) {
                res = m.group();
            }
            siteEt.setText(res);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    /**
     * Static accessor that gives code holding the activity its handle button.
     */
    public static Button getHandleBtn(XiguaActivity activity) {
        return activity.handleBtn;
    }

    /**
     * Returns the url it stored, so a call can also serve as an expression.
     */
    public static String setUrl(XiguaActivity activity, String url) {
        activity.url = url;
        return url;
    }
}
