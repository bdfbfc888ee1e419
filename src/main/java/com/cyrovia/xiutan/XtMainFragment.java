/*
 * Turns what the user types or pastes into an address and opens it with BrowserLauncher: a bare
 * link is used as is, a link found inside text is pulled out, and anything else becomes a query
 * for the search engine picked in the radio group. Below the input, a five-column grid shows
 * shortcut sites from a JSON array. That array is read from the "xt_res" preference, or from the
 * bundled xt_sites.json asset when the preference is empty. Entering a gitee .json link downloads
 * a new array on a worker thread, stores it and rebuilds the grid. initData and initListener rely
 * on the view fields that initView assigns.
 */
package com.cyrovia.xiutan;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import mvp.BasePresenter;

import us.codecraft.xsoup.Xsoup;

import app.util.HttpUtils;
import app.common.PrefsHelper;
import app.common.ToastUtils;

import app.player.util.VideoUrlMatcher;

import z5.BrowserLauncher;
import z5.IdRes;
import z5.LayoutIds;

public class XtMainFragment extends BaseFragment {

    /**
     * Assigned in initView from the fragment's root view.
     */
    public EditText urlInput;
    public CheckBox pcModeCheck;
    public RadioGroup engineGroup;
    public RecyclerView sitesList;

    /**
     * Filled from the "param1" and "param2" arguments in onCreate; they stay null when the
     * fragment has no arguments.
     */
    public String firstArg;
    public String secondArg;

    public static String extractUrl(String input) {
        Pattern regex = Pattern.compile(
                "https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
        Matcher matcher = regex.matcher(input);
        return matcher.find() ? matcher.group() : input;
    }

    private void onPasteClick(View view) {
        pasteFromClipboard();
    }

    /**
     * Static, so it can be bound as a method reference. It saves the choice under "xt_pc_mode",
     * which initData reads back, and shows a notice only when the mode is switched on.
     */
    public static void onPcModeChanged(CompoundButton buttonView, boolean isChecked) {
        PrefsHelper.put("xt_pc_mode", isChecked);
        if (isChecked) {
            ToastUtils.showShort("此模式适合电脑端展示，手机端体验不佳");
        }
    }

    private void onSiteItemClick(MyAdapter adapter, BaseQuickAdapter<?, ?> adapter1, View view,
            int position) {
        // Reads the tapped site from the adapter captured in loadSites and opens its "link" field.
        JSONObject site = (JSONObject) adapter.getItem(position);
        BrowserLauncher browserLauncher = new BrowserLauncher();
        browserLauncher.open(site.optString("link"), getActivity());
    }

    /**
     * Runs on the UI thread after fetchRemoteSites has stored new JSON, so loadSites now reads the
     * downloaded list instead of the asset.
     */
    private void onSitesLoaded() {
        loadSites();
        ToastUtils.showShort("已加载快捷入口");
    }

    private void downloadSites(String url) {
        fetchRemoteSites(url);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_xt_main;
    }

    @Override
    public void initData() {
        loadSites();
        // The stored value defaults to false, so the checkbox starts unchecked on first launch.
        boolean pcMode = (Boolean) PrefsHelper.get("xt_pc_mode", false);
        if (pcMode) {
            ToastUtils.showShort("提示：PC模式是勾选状态");
        }
        pcModeCheck.setChecked(pcMode);
    }

    @Override
    public void initListener() {
        mRootView.findViewById(IdRes.btn_search).setOnClickListener(
                this::onSearchClick);
        mRootView.findViewById(IdRes.btn_paste).setOnClickListener(
                this::onPasteClick);
        pcModeCheck.setOnCheckedChangeListener(
                XtMainFragment::onPcModeChanged);
    }

    @Override
    public void initView() {
        sitesList = mRootView.findViewById(IdRes.rv_sites);
        urlInput = mRootView.findViewById(IdRes.et_url);
        engineGroup = mRootView.findViewById(IdRes.rg_engine);
        pcModeCheck = mRootView.findViewById(IdRes.cb_pc_mode);
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * Returns the manifest meta-data string for the key. It returns "" only when the package
     * lookup throws, and a key missing from the bundle gives null.
     */
    public String getMetaData(String key) {
        String value = "";
        try {
            PackageManager packageManager = getActivity().getPackageManager();
            ApplicationInfo applicationInfo;
            applicationInfo = packageManager.getApplicationInfo(
                    getActivity().getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    public final String buildSearchUrl(int engineId, String query) {
        if (isUrl(query)) {
            if (query.startsWith("www.")) {
                return "https://" + query;
            }
            return query;
        }

        String url = extractUrl(query);
        // A different result means extractUrl found a link inside the text.
        if (!query.equals(url)) {
            return url;
        }

        String link;
        if (engineId == IdRes.rb_so) {
            link = "https://m.so.com/s?q=%s";
        } else if (engineId == IdRes.rb_sogou) {
            link = "https://m.sogou.com/web/searchList.jsp?keyword=%s";
        } else if (engineId == IdRes.rb_baidu_video) {
            link = "http://m.v.baidu.com/search?word=%s";
        } else {
            link = "https://m.baidu.com/s?word=%s";
        }
        // Only the template is a format string. The query is inserted URL-encoded.
        return String.format(link, Uri.encode(query));
    }

    /**
     * Builds a new layout manager and adapter on every call, so a reload fully replaces the grid.
     * Any read or parse failure is only logged, and the grid is left as it was.
     */
    public final void loadSites() {
        try {
            String json = PrefsHelper.getString("xt_res", "");
            if (TextUtils.isEmpty(json)) {
                InputStream inputStream = getActivity().getAssets().open("xt_sites.json");
                // Lines are joined without separators, which JSON parsing tolerates.
                StringBuilder stringBuilder = new StringBuilder();
                Scanner scanner = new Scanner(inputStream);
                while (scanner.hasNextLine()) {
                    stringBuilder.append(scanner.nextLine());
                }
                scanner.close();
                json = stringBuilder.toString();
            }
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 5);
            sitesList.setLayoutManager(manager);
            JSONArray array = new JSONArray(json);
            List<JSONObject> data = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                data.add(array.optJSONObject(i));
            }
            MyAdapter adapter = new MyAdapter(data);
            sitesList.setAdapter(adapter);
            adapter.setOnItemClickListener((adapter1, view, position) -> onSiteItemClick(adapter, adapter1, view, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            firstArg = getArguments().getString("param1");
            secondArg = getArguments().getString("param2");
        }
    }

    public final boolean isUrl(String query) {
        return URLUtil.isNetworkUrl(query) || query.matches("www.\\S{2,}.com\\S*");
    }

    // Reads the site list JSON from the page's textarea and stores it for later loads.
    public final void fetchRemoteSites(String url) {
        // Called from the worker thread in onSearchClick, which is why the UI update below goes
        // through runOnUiThread.
        String html = HttpUtils.fetchString(url, true);
        String json = html == null ? null : Xsoup.select(html, "//textarea/text()").get();
        json = json == null ? "" : json.trim();
        // Only text that starts with "[" is kept, since loadSites parses it as a JSONArray.
        // Otherwise nothing is stored and the grid is unchanged.
        if (!TextUtils.isEmpty(json) && json.startsWith("[")) {
            PrefsHelper.put("xt_res", json);
            getActivity().runOnUiThread(this::onSitesLoaded);
        }
    }

    public final void pasteFromClipboard() {
        ClipboardManager clipboardManager = (ClipboardManager) getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            // A missing clip, an empty clip or a clip without text throws here and ends in the
            // "cannot paste" toast.
            String url = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
            // Uses the same pattern as extractUrl, so only the link part of the copied text
            // reaches the input.
            Pattern regex = Pattern.compile(
                    "https?://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]");
            Matcher matcher = regex.matcher(url);
            String url2 = matcher.find() ? matcher.group() : url;
            urlInput.setText(url2);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), "无法粘贴");
        }
    }

    /**
     * Rejections come first: douyin links, then gitee .json links, which load shortcut sites
     * instead of opening a page. Only after those is an address built. Video addresses are refused
     * when the UMENG_CHANNEL meta-data is "huawei".
     */
    public final void onSearchClick(View view) {
        String query = urlInput.getText().toString().trim();
        if (query.contains("douyin.com")) {
            ToastUtils.showShort("不支持");
            return;
        }
        if (query.startsWith("http") && query.endsWith(".json") && query.contains("gitee")) {
            ToastUtils.showShort("已加载快捷入口");
            // The download runs on a new thread to keep the network request off the main thread.
            new Thread(() -> downloadSites(query)).start();
            return;
        }
        int engineId = engineGroup.getCheckedRadioButtonId();
        String url = buildSearchUrl(engineId, query);
        if (VideoUrlMatcher.isVideoUrl(url) && "huawei".equalsIgnoreCase(getMetaData("UMENG_CHANNEL"))) {
            ToastUtils.showShort("不支持此网站");
            return;
        }
        BrowserLauncher browserLauncher = new BrowserLauncher();
        browserLauncher.open(url, getActivity());
    }

    /**
     * Binds each site object to the item_xt_site layout, showing "name" as text and loading
     * "thumb" into the image with Glide. optString gives "" for a missing key.
     */
    public class MyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public MyAdapter(List<JSONObject> data) {
            super(LayoutIds.item_xt_site, data);
        }

        @Override
        public void convert(BaseViewHolder baseViewHolder, JSONObject jsonObject) {
            String url = jsonObject.optString("name");
            baseViewHolder.setText(IdRes.tv_name, url);
            ImageView imageView = baseViewHolder.getView(IdRes.iv_thumb);
            com.bumptech.glide.Glide.with(mContext)
                    .load(jsonObject.optString("thumb"))
                    .into(imageView);
        }
    }
}
