/*
 * Screen that starts or stops the BgService deep parse for a site URL. A URL from the launching
 * intent prefills the input. The button label is set from whether BgService is running, and on a
 * click it decides whether to stop the service or to validate the input and start the service with
 * the current thread count and timeout. A bottom-sheet dialog edits working copies of those two
 * settings and commits them only on confirm. A paste action fills the input from the clipboard,
 * keeping just the first regex match when one is found.
 */
package com.cyrovia.md5.app.parse;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.common.AppInfoUtil;
import shared.app.core.Decryptor;
import core.app.main.ui.parse.SiteTextWatcher;
import core.app.main.util.ApiConfig;
import app.common.ToastUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.pellarex.baselib.base.BaseActivity;
import app.App;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepParseActivity extends BaseActivity {
    public EditText      siteEt;
    public Button        handleBtn;
    public String        url;
    /**
     * Values sent to BgService on start; they change only when the settings dialog is confirmed.
     */
    public int           threadNum  = 1;
    public int           timeout    = 2000;
    /**
     * Working copies edited by the dialog controls; they are reset from threadNum and timeout each
     * time the dialog opens.
     */
    public int           tempThreadNum = 1;
    public int           tempTimeout   = 2000;

    @Override public int getLayoutId() {
        return R.layout.activity_deep_parse;
    }

    @Override public void handleIntent(Intent intent) {
        url = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override public void initView() {
        siteEt = findViewById(R.id.siteEt);
        handleBtn = findViewById(R.id.handleBtn);
        // Checking the running service here lets the label show the stop action when the screen is
        // reopened during a parse.
        if (AppInfoUtil.isServiceRunning(this, BgService.class.getName())) {
            handleBtn.setText(R.string.stop_deep_parse);
        } else {
            handleBtn.setText(R.string.begin_deep_parse);
        }
    }

    @Override public void initData() {
        if (!TextUtils.isEmpty(url)) {
            siteEt.setText(url);
        }
    }

    @Override public void initListener() {
        handleBtn.setOnClickListener(this::onHandleClick);
        findViewById(R.id.pasteIv).setOnClickListener(this::paste);
        findViewById(R.id.rsBtn).setOnClickListener(v -> startActivity(ParseRsActivity.class));
        siteEt.addTextChangedListener(new SiteTextWatcher(this));
    }

    public final void onHandleClick(View v) {
        // The label, not the service state, picks the branch: if it contains the text returned by
        // Decryptor.decrypt, the click stops BgService and resets the label.
        if (handleBtn.getText().toString()
                .contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
            AppInfoUtil.stopService(this, BgService.class);
            handleBtn.setText(R.string.begin_deep_parse);
            return;
        }
        // This local shadows the url field, which keeps the value from the launching intent.
        String url = siteEt.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.show(getApplicationContext(),
                    Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        // Input must start with a fixed prefix from Decryptor.decrypt; otherwise a toast is shown
        // and nothing starts.
        if (!url.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
            ToastUtils.show(getApplicationContext(),
                    Decryptor.decrypt(new byte[]{}, new byte[]{}));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), url);
        bundle.putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), threadNum);
        bundle.putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), timeout);
        Intent intent = new Intent(this, BgService.class);
        intent.putExtras(bundle);
        // API 26 and above needs startForegroundService for a service that goes foreground;
        // BgService calls startForeground in onStartCommand to meet that requirement.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(intent);
        } else {
            AppInfoUtil.startService(App.context, BgService.class, bundle);
        }
        // The label flips right away, without waiting for the service to start.
        handleBtn.setText(R.string.stop_deep_parse);
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_deep_parse, menu);
        return true;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_set:
                showSettingsDialog();
                return true;
            case R.id.action_intro:
                Intent webIntent = new Intent(this, WebviewActivity.class);
                webIntent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                webIntent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), ApiConfig.introUrl);
                startActivity(webIntent);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void paste(View view) {
        // Any failure here, such as no primary clip or a clip item without text, throws inside the
        // try and ends in a toast instead of a crash.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        try {
            ClipData data = clipboardManager.getPrimaryClip();
            ClipData.Item item = data.getItemAt(0);
            String text = item.getText().toString();
            Pattern pattern = Pattern.compile(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            Matcher matcher = pattern.matcher(text);
            // When the clipboard text contains a match, only the first matching part goes into the
            // field; with no match the whole text does.
            String content = matcher.find() ? matcher.group() : text;
            siteEt.setText(content);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getApplicationContext(),
                    Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    public final void showSettingsDialog() {
        // Starting from the committed values means cancel, which only dismisses, throws away every
        // change made in the dialog.
        tempThreadNum = threadNum;
        tempTimeout = timeout;
        BottomSheetDialog dialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(App.context).inflate(R.layout.dialog_bottom_deep_parse, null);
        dialog.setContentView(view);
        final TextView num = view.findViewById(R.id.threadNumTv);
        num.setText(tempThreadNum + "");
        view.findViewById(R.id.cancelTv).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.sureTv).setOnClickListener(v -> {
            threadNum = tempThreadNum;
            timeout = tempTimeout;
            dialog.dismiss();
        });
        view.findViewById(R.id.removeIv).setOnClickListener(v -> {
            // The count is read back from the TextView and kept at 1 or more: at 1 this button
            // does nothing, and at 2 it goes to 1.
            int temp = Integer.valueOf(num.getText().toString());
            if (temp > 1) {
                temp--;
                tempThreadNum = temp;
                num.setText(tempThreadNum + "");
            }
        });
        view.findViewById(R.id.addIv).setOnClickListener(v -> {
            int temp = Integer.valueOf(num.getText().toString());
            // Upper bound: at 16 the add button does nothing, and at 15 it goes to 16.
            if (temp < 16) {
                temp++;
                tempThreadNum = temp;
                num.setText(tempThreadNum + "");
            }
        });
        RadioGroup radioGroup = view.findViewById(R.id.radioGroup);
        // Only 2000, 4000 and 8000 preselect a radio button; any other timeout leaves none checked
        // until the user picks one.
        if (tempTimeout == 2000) {
            radioGroup.check(R.id.lowRb);
        } else if (tempTimeout == 4000) {
            radioGroup.check(R.id.midRb);
        } else if (tempTimeout == 8000) {
            radioGroup.check(R.id.highRb);
        }
        // Each choice writes only tempTimeout; timeout itself changes when the sure button is
        // pressed.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.highRb:
                    tempTimeout = 8000;
                    break;
                case R.id.lowRb:
                    tempTimeout = 2000;
                    break;
                case R.id.midRb:
                    tempTimeout = 4000;
                    break;
            }
        });
        dialog.show();
    }
}
