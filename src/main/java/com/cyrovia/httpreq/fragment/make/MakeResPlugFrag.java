/*
 * Checks pasted plugin JSON for a nextHtml key and shares it in encoded form: the trimmed text's
 * UTF-8 bytes are Base64-encoded, passed through DesCipher.encrypt and given to ShareUtils2.share.
 * The submit button calls submitPlugin, and the menu's help entry opens a rules page through an
 * intent aimed at the app's own browser activity.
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

public class MakeResPlugFrag extends BaseFragment {
    public EditText contentInput;

    /**
     * Each check returns early with a toast. Text that starts with a brace but is not a valid JSON
     * object is caught as a JSONException, so the encoding step only ever sees parseable JSON.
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
            // has() only tests whether the key exists, so an entry such as "nextHtml": null or an
            // empty string still passes this check.
            if (!jsonObject.has("nextHtml")){
                ToastUtils.showShort("缺少nextHtml字段，右上角查看规则");
                return;
            }
        } catch (JSONException e) {
            ToastUtils.showShort("json格式不对");
            return;
        }
        // The flags make a single URL-safe line with no = padding. The cipher receives this Base64
        // text, not the raw JSON.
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
        inflater.inflate(MenuIds.makeResPlug, menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == ViewIds.help) {
            // Only the url extra is set here; unlike the JS plugin screen, no title extra is
            // added.
            Intent intent = new Intent(getActivity().getPackageName() + ".webview.browser");
            intent.addCategory(getActivity().getPackageName() + ".webview.category");
            intent.putExtra("url", "https://docs.example/doc/res-plug-rules");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }
}
