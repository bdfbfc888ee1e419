/*
 * A settings screen built on BaseMvpActivity, which takes its layout from getLayoutId. Only
 * initListener does work, wiring three rows. The award row opens the Alipay client with
 * Cons.alipay_url, or shows a toast when it is not installed. The about row starts AboutActivity.
 * The privacy row opens WebviewActivity with the privacy address and a title.
 */
package com.cyrovia.secret.ui.activity;

import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.AboutActivity;

import android.content.Intent;

import com.pellarex.baselib.base.BaseMvpActivity;
import mvp.BasePresenter;
import app.App;
import com.cyrovia.secret.R;
import com.cyrovia.secret.utils.AlipayZeroSdk;
import com.cyrovia.secret.utils.Cons;
import com.cyrovia.secret.utils.UiUtil;

public class SettingActivity extends BaseMvpActivity {
    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_secret;
    }

    @Override
    public void getIntent(Intent intent) {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        findViewById(R.id.awardRl).setOnClickListener(v -> {
            if (AlipayZeroSdk.hasInstalledAlipayClient(App.context)) {
                AlipayZeroSdk.startAlipayClient(this, Cons.alipay_url);
            } else {
                UiUtil.toast(App.context, "您还没有安装支付宝");
            }
        });
        findViewById(R.id.aboutRl).setOnClickListener(v -> {
            startActivity(AboutActivity.class);
        });

        findViewById(R.id.privateRl).setOnClickListener(v -> {
            Intent it = new Intent(this, WebviewActivity.class);
            it.putExtra("url", Cons.private_url);
            it.putExtra("title", "隐私协议");
            startActivity(it);
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // The screen has no presenter, so null is returned.
        return null;
    }
}
