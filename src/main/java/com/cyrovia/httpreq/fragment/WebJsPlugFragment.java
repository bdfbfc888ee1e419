/*
 * Runs a JavaScript plugin, described by a JSON string, inside a WebView that starts from a blank
 * page with jQuery included. initView binds the views, configures the WebView, registers WebBridge
 * and loads that page; initData and initListener rely on those views. showPluginInfo shows the
 * plugin's title and optional input hint. On submit, the plugin is checked for expiry, owner and
 * required input, and then its jsCode is evaluated followed by a startReq call carrying the input.
 * Plugin scripts call back through WebBridge to show loading, show toasts or launch this app's
 * play, parse and image screens.
 */
package com.cyrovia.httpreq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.httpreq.PlugHomeActivity;
import com.cyrovia.httpreq.R;

import app.util.PrefsUtils;

import mvp.BasePresenter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import b3.PlugExpiryChecker;

import app.common.AppInfoUtil;
import utils.ParamFactory;
import app.common.ToastUtils;
import utils.WebViewConfigurer;

public class WebJsPlugFragment extends BaseFragment {
    public TextInputEditText inputEdit;
    public TextView infoText;

    /**
     * JSON read in this class: title, id, jsCode and inputInfo (with hints, inputSize and
     * inputType), plus whatever PlugExpiryChecker reads for the expiry time.
     */
    public String plugInfo;
    /**
     * Loaded with loadData, so the plugin's code runs in an otherwise empty document with jQuery
     * available.
     */
    public String defaultHtml = "<!DOCTYPE html>\n" +
            "<html>\n" +
            "<head>\n" +
            "    <meta charset=\"UTF-8\">\n" +
            "    <title>扩展功能</title>\n" +
            "    <script src=\"https://cdn.jsdelivr.net/npm/jquery/dist/jquery.min.js\"></script>\n" +
            "</head>\n" +
            "<body>\n" +
            "</body>\n" +
            "</html>";
    public WebView webView;
    public Button submitButton;
    public FloatingActionButton addButton;
    /**
     * This is 0 when inputInfo or its inputSize is absent. A value of 1 or more shows the input
     * field and makes input mandatory on submit.
     */
    public int inputSize;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_web_plug;
    }

    public static WebJsPlugFragment newInstance(String plugInfo) {
        Bundle args = new Bundle();
        args.putString("plugInfo", plugInfo);
        WebJsPlugFragment fragment = new WebJsPlugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initData() {
        showPluginInfo();
    }

    /**
     * For example, inputInfo {"inputSize":1,"hints":["链接"]} shows the tips and the input field
     * with hint 链接; only the first hint is used. A missing inputInfo or an inputSize below 1 hides
     * the tips. Malformed JSON shows its error message as a toast.
     */
    public final void showPluginInfo() {
        try {
            JSONObject info = new JSONObject(plugInfo);
            infoText.setText("当前插件：" + info.optString("title", ""));
            JSONObject inputInfo = info.optJSONObject("inputInfo");
            if (inputInfo != null) {
                mRootView.findViewById(R.id.ll_tips).setVisibility(View.VISIBLE);
                JSONArray hints = inputInfo.optJSONArray("hints");
                inputSize = inputInfo.optInt("inputSize", 0);
                if (inputSize >= 1) {
                    TextInputLayout inputLayout = mRootView.findViewById(R.id.til_input);
                    inputLayout.setVisibility(View.VISIBLE);
                    if (hints != null && hints.length() > 0) {
                        inputLayout.setHint(hints.optString(0));
                    }
                } else {
                    mRootView.findViewById(R.id.ll_tips).setVisibility(View.GONE);
                }
            } else {
                mRootView.findViewById(R.id.ll_tips).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            ToastUtils.showShort(e.getMessage());
        }
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(this::onSubmitClick);
        addButton.setOnClickListener(this::onAddClick);
    }

    private void onAddClick(View view) {
        ((PlugHomeActivity) getActivity()).showAddDg();
    }

    @Override
    public void initView() {
        // The arguments are read before anything else so that showPluginInfo and onSubmitClick
        // have the JSON to work with.
        plugInfo = getArguments().getString("plugInfo");
        inputEdit = mRootView.findViewById(R.id.et_input);
        infoText = mRootView.findViewById(R.id.tv_conf_info);
        webView = mRootView.findViewById(R.id.webView);
        new WebViewConfigurer().configure(webView);
        // The interface is added before loadData, so the loaded page already exposes yiMeiTi to
        // plugin scripts.
        webView.addJavascriptInterface(new WebBridge(), "yiMeiTi");
        webView.loadData(defaultHtml, "text/html", "utf-8");
        submitButton = mRootView.findViewById(R.id.btn_submit);
        addButton = mRootView.findViewById(R.id.btn_add);
    }

    public final void onSubmitClick(View view) {
        try {
            JSONObject info = new JSONObject(plugInfo);
            PlugExpiryChecker checker = new PlugExpiryChecker();
            long time = checker.getExpireTime(info);
            // An expiry time of 0 or less means the plugin has no expiry; a positive time in the
            // past stops the submit.
            if (time > 0 && time < System.currentTimeMillis()) {
                ToastUtils.showShort("该插件已过期");
                return;
            }

            // An id of "-1", the default when the key is absent, means anyone may run the plugin.
            // Any other id requires a stored token that matches it, compared case-insensitively.
            String ownerId = info.optString("id", "-1");
            if (!ownerId.equalsIgnoreCase("-1")) {
                if (!PrefsUtils.hasStoredToken()) {
                    ToastUtils.showShort("请先登录");
                    return;
                }
                if (!ownerId.equalsIgnoreCase(PrefsUtils.getStoredToken())) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("待授权提示")
                            .setMessage(String.format("请联系插件制作者授权后使用"))
                            .setPositiveButton(android.R.string.ok, null)
                            .setNegativeButton(android.R.string.cancel, null)
                            .show();
                    return;
                }
            }

            String videoUrl = inputEdit.getText().toString().trim();
            // Input is checked only when the plugin declares one. Empty input is refused, and so
            // is input containing one particular domain.
            if (inputSize >= 1) {
                if (TextUtils.isEmpty(videoUrl)) {
                    ToastUtils.showShort("参数不可为空");
                    return;
                }

                if (videoUrl.contains("douyin.com")) {
                    ToastUtils.showShort("不支持");
                    return;
                }
            }

            // If there is no jsCode, submit does nothing and gives no message.
            if (info.has("jsCode")) {
                String jsCode = info.optString("jsCode");
                JSONObject inputInfo = info.optJSONObject("inputInfo");
                String param;
                if (inputInfo != null) {
                    // The inputType defaults to auto_text. Both url and auto_text pass the input
                    // through ParamFactory.buildParam, any other type passes the raw text, and a
                    // plugin without inputInfo gets an empty string.
                    String inputType = inputInfo.optString("inputType", "auto_text");
                    if (inputType.equalsIgnoreCase("url")) {
                        param = ParamFactory.buildParam(videoUrl);
                    } else if (inputType.equalsIgnoreCase("auto_text")) {
                        param = ParamFactory.buildParam(videoUrl);
                    } else {
                        param = videoUrl;
                    }
                } else {
                    param = "";
                }
                // JSONObject.quote turns the parameter into an escaped string literal, for example
                // a"b becomes "a\"b", so startReq, which the plugin's jsCode must define, receives
                // it intact.
                String js = jsCode + "\n startReq(" + JSONObject.quote(param) + ")";
                // The script's return value is only logged; results reach the app through
                // WebBridge calls instead.
                webView.evaluateJavascript(js, value -> logSubmit(value));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
        }
    }

    public static void logSubmit(String value) {
        Log.d("TAG", "submit() called with: value = [" + value + "]");
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * These methods run on the WebView's background thread when plugin script calls them through
     * the yiMeiTi object.
     */
    public final class WebBridge {
        @JavascriptInterface
        public void showLoading(String msg) {
            if (TextUtils.isEmpty(msg)) {
                msg = "请稍候...";
            }
            WebJsPlugFragment.this.showLoading(msg);
        }

        @JavascriptInterface
        public void hideLoading() {
            WebJsPlugFragment.this.hideLoading();
        }

        @JavascriptInterface
        public void toast(String msg) {
            // The toast is shown through showMsg with an empty title.
            showMsg("", msg);
        }

        @JavascriptInterface
        public void playVideo(String url) {
            Intent intent = new Intent("com.cyrovia.media.play.action");
            intent.putExtra("url", url);
            // Each launch intent is limited to this app's own package. The play and parse screens
            // get the URL under "url", while the image screen gets it under "thumb".
            intent.setPackage(AppInfoUtil.getAppPackage(getContext()));
            startActivity(intent);
        }

        @JavascriptInterface
        public void parseVideo(String url) {
            Intent intent = new Intent("com.cyrovia.video.parse");
            intent.putExtra("url", url);
            intent.setPackage(AppInfoUtil.getAppPackage(getContext()));
            startActivity(intent);
        }

        @JavascriptInterface
        public void showImage(String url) {
            Intent intent = new Intent("com.cyrovia.single.image");
            intent.putExtra("thumb", url);
            intent.setPackage(AppInfoUtil.getAppPackage(getContext()));
            startActivity(intent);
        }
    }
}
