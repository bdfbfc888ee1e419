/*
 * Shows an about screen. initView fills in the version line and the contact text, then attaches
 * click handlers to the version section and the contact field. initListener and initData stay
 * empty because all wiring happens in initView.
 */
package com.cyrovia.md5.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.R;

import app.util.AppConfig;

import r5.StringDecoder;

import com.cyrovia.md5.util.Utils;

public class AboutActivity extends FJ {
    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initView() {
        TextView version = findViewById(R.id.version);
        TextView email = findViewById(R.id.feedback);
        TextView metadata = findViewById(R.id.update_metadata);
        // append keeps whatever text the layout already gives this view and adds the version after
        // it.
        version.append(Utils.getVersion(this));
        email.setText(AppConfig.email);
        findViewById(R.id.version_section).setOnClickListener(this::copyVersionToClipboard);
        findViewById(R.id.feedback).setOnClickListener(this::openEmailIntent);
        metadata.setText(StringDecoder.decode("", ""));
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {

    }

    public final void openEmailIntent(View v) {
        Intent emailIntent = new Intent(StringDecoder.decode("", ""));
        // The AppConfig.email string is parsed as the intent's data Uri, and the receiving app is
        // chosen from the decoded action plus that Uri.
        emailIntent.setData(Uri.parse(AppConfig.email));
        startActivity(emailIntent);
    }

    public final void copyVersionToClipboard(View view) {
        // The service name passed here decides what getSystemService returns, and the result is
        // cast to ClipboardManager; the toast below uses App.context rather than this activity.
        ClipboardManager cmb = (ClipboardManager) getSystemService(StringDecoder.decode("", ""));
        ClipData clipData = ClipData.newPlainText(StringDecoder.decode("", ""), AppConfig.email);
        cmb.setPrimaryClip(clipData);
        Toast.makeText(App.context, StringDecoder.decode("", ""), Toast.LENGTH_LONG).show();
    }
}
