/*
 * Takes the text typed into one field and, when the result view is tapped, copies the output of
 * DesCipher.encrypt on that text to the clipboard. Input that starts with a decoded prefix is
 * first parsed as a JSON object and given an extra property holding the device token. The menu's
 * help item opens the web view screen. No presenter is created, so the screen works only through
 * its own views.
 */
package com.cyrovia.md5.app.makeplug;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.util.Utils;

import app.common.ToastUtils;
import app.util.DesCipher;
import common.DeviceInfoProvider;

import mvp.BasePresenter;

import r5.StringDecoder;

public class MakePlugActivity extends BaseMvpActivity {

    public EditText input;


    @Override
    public int getLayoutId() {
        return R.layout.activity_make_plug;
    }

    @Override
    public void initView() {
        input = (EditText) findViewById(R.id.input);
    }

    @Override
    public void initData() {

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initListener() {
        findViewById(R.id.result).setOnClickListener(v -> {
            copyInput(v);
        });
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    public final void copyInput(View v) {
        String inputStr = input.getText().toString().trim();
        // Input that is blank or only whitespace shows a toast and copies nothing, because the
        // text was trimmed first.
        if (TextUtils.isEmpty(inputStr)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }

        // 以 JSON 解析输入并追加一个属性
        if (inputStr.startsWith(StringDecoder.decode("", ""))) {
            // If the text has the prefix but is not a JSON object (broken syntax or an array, for
            // example), the exception is printed and the trimmed text is encrypted unchanged.
            try {
                JsonParser parser = new JsonParser();
                JsonObject jsonObject = parser.parse(inputStr).getAsJsonObject();
                String device_token = DeviceInfoProvider.getDeviceToken();
                jsonObject.addProperty(StringDecoder.decode("", ""), device_token);
                inputStr = jsonObject.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both the plain path and the JSON path end here, so the clipboard gets the encrypted
        // text, not the raw input.
        Utils.copyText(new DesCipher().encrypt(inputStr));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.plugmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            Intent intent = new Intent(MakePlugActivity.this, WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.homeMenuHelp));
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            startActivity(intent);
        }
        // The help case still goes on to the superclass after the activity has been started.
        return super.onOptionsItemSelected(item);
    }
}
