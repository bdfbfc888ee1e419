/*
 * Checks that the text in one input box is a JSON object containing a jsCode key, then
 * Base64-encodes its UTF-8 bytes, passes that string through DesCipher.encrypt and hands the
 * result to ShareUtils2.share. initView binds the input box, initListener wires the submit button
 * to submitPlugin, and the options menu adds a help entry that opens a rules page in an in-app
 * browser activity.
 */
package com.cyrovia.httpreq.fragment.make;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import common.LayoutIds;
import common.MenuIds;
import common.ViewIds;

import com.pellarex.baselib.base.BaseFragment;

import app.util.DesCipher;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

import mvp.BasePresenter;

import utils.ShareUtils2;
import app.common.ToastUtils;

public class MakeJsPlugFrag extends BaseFragment {
    public EditText contentInput;

    /**
     * Each check stops at the first failure with a short toast, so nothing is shared unless the
     * trimmed text is non-empty, starts with an opening brace, parses as a JSONObject and has a
     * jsCode key.
     */
    public final void submitPlugin(View view) {
        String plugin = contentInput.getText().toString().trim();
        if (plugin.isEmpty()) {
            ToastUtils.showShort("插件内容不可为空");
            return;
        }
        if (!plugin.startsWith("{")) {
            ToastUtils.showShort("插件内容需为json格式。右上角查看规则");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(plugin);
            if (!jsonObject.has("jsCode")){
                ToastUtils.showShort("缺少jsCode字段，右上角查看规则");
                return;
            }
        } catch (JSONException e) {
            ToastUtils.showShort("json格式不对");
            return;
        }
        // The URL_SAFE, NO_PADDING and NO_WRAP flags give one unbroken line that uses - and _ and
        // has no trailing = signs; for example the input {} becomes e30 instead of e30=. The
        // trimmed text itself is encoded, not jsonObject.toString().
        String encrypt = new DesCipher().encrypt(Base64.encodeToString(plugin.getBytes(StandardCharsets.UTF_8), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
        ShareUtils2.share(encrypt, getContext());
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragmentMakePlug;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        mRootView.findViewById(ViewIds.submit).setOnClickListener(view -> submitPlugin(view));
    }

    @Override
    public void initView() {
        contentInput = mRootView.findViewById(ViewIds.contentInput);
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);//声明支持操作Menu菜单，必须要
    }

    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu,inflater);
        inflater.inflate(MenuIds.makeJsPlug, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.help) {
            // Both the action and the category are built from the app's own package name, so only
            // a component that declares that pair can receive this intent; the title extra is sent
            // as an empty string.
            Intent intent = new Intent(getActivity().getPackageName() + ".webview.browser");
            intent.addCategory(getActivity().getPackageName() + ".webview.category");
            intent.putExtra("url", "https://docs.example/doc/js-plug-rules");
            intent.putExtra("title", "");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
