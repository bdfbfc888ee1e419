/*
 * Shows a five-column grid of shortcut sites and an address box that opens URLs or search pages
 * through LinkOpener. The site list is JSON taken from a saved preference when one exists,
 * otherwise from a bundled asset. Entering a remote list address replaces the saved list and
 * rebuilds the grid. onGoClick passes typed text through buildSearchUrl, which keeps URLs, pulls a
 * link out of pasted text, or formats a query for the search engine chosen in the radio group.
 */
package app.browser;

import android.content.ClipData;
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

import app.util.HttpUtils;
import app.common.PrefsHelper;
import app.common.ToastUtils;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.xiutan.R;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.link.LinkOpener;

import org.json.JSONArray;
import org.json.JSONObject;

import app.player.util.VideoUrlMatcher;

import us.codecraft.xsoup.Xsoup;

import mvp.Presenter;

/**
 * 快捷入口与地址输入页
 */
public class SitesFragment extends BaseFragment {

    public String argValue1;
    public String argValue2;

    /**
     * Mirrors a stored boolean preference; onAutoLoadChanged writes changes back.
     */
    public CheckBox autoLoadCheck;

    public EditText urlInput;
    public RadioGroup engineGroup;
    public RecyclerView siteList;

    public SitesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argValue1 = getArguments().getString("param1");
            argValue2 = getArguments().getString("param2");
        }
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.d;
    }


    @Override
    public void initData() {

        loadSites();

        // The stored flag defaults to false. It only sets the checkbox and a toast; no remote
        // fetch starts here.
        boolean isAutoLoadRemoteSites = (boolean) PrefsHelper.get("", false);
        if (isAutoLoadRemoteSites) {
            ToastUtils.showShort("");
        }
        autoLoadCheck.setChecked(isAutoLoadRemoteSites);
    }

    @Override
    public void initView() {
        siteList = rootView.findViewById(R.id.l);
        urlInput = rootView.findViewById(R.id.x);
        engineGroup = rootView.findViewById(R.id.s);

        autoLoadCheck = rootView.findViewById(R.id.p);
    }

    @Override
    public void initListener() {

        rootView.findViewById(R.id.w).setOnClickListener(this::onGoClick);
        rootView.findViewById(R.id.o).setOnClickListener(this::onPasteClick);

        autoLoadCheck.setOnCheckedChangeListener(SitesFragment::onAutoLoadChanged);
    }

    private void onPasteClick(View view) {
        pasteFromClipboard();
    }

    public static void onAutoLoadChanged(CompoundButton button, boolean isChecked) {
        PrefsHelper.put("", isChecked);
        if (isChecked) {
            ToastUtils.showShort("");
        }
    }


    /**
     * Opens the item's link field with LinkOpener. The item is read from the adapter that
     * registered this listener.
     */
    private void onSiteClick(MyAdapter siteAdapter, BaseQuickAdapter quickAdapter, View view, int position) {
        JSONObject item = siteAdapter.getItem(position);
        new LinkOpener().open(item.optString("link"), getActivity());
    }

    /**
     * Binds one site object: name as the label, and thumb as an image URL loaded by Glide. A
     * missing key yields an empty string from optString.
     */
    public class MyAdapter extends BaseQuickAdapter<JSONObject, BaseViewHolder> {

        public MyAdapter(List<JSONObject> data) {
            super(R.layout.e, data);
        }

        @Override
        public void convert(BaseViewHolder helper, JSONObject item) {

            String name = item.optString("name");
            helper.setText(R.id.B, name);

            ImageView imageView = helper.getView(R.id.z);
            Glide.with(mContext).load(item.optString("thumb")).into(imageView);

        }
    }

    /**
     * Prefers the list saved under xt_res and falls back to the xt_sites.json asset, whose lines
     * are joined without separators. Each call builds a new layout manager and adapter, so calling
     * it again after a remote fetch replaces the whole grid. Any failure is logged and leaves the
     * grid unchanged.
     */
    public final void loadSites() {
        try {
            String res = PrefsHelper.getString("xt_res", "");
            if (TextUtils.isEmpty(res)) {
                InputStream is = getActivity().getAssets().open("xt_sites.json");
                StringBuilder sb = new StringBuilder();
                Scanner scanner = new Scanner(is);
                while (scanner.hasNextLine()) {
                    sb.append(scanner.nextLine());
                }
                scanner.close();
                res = sb.toString();
            }

            // 5列
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 5);
            siteList.setLayoutManager(layoutManager);

            JSONArray jsonArray = new JSONArray(res);
            List<JSONObject> jsonObjects = new LinkedList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObjects.add(jsonArray.optJSONObject(i));
            }
            MyAdapter adapter = new MyAdapter(jsonObjects);
            siteList.setAdapter(adapter);

            adapter.setOnItemClickListener((quickAdapter, view, position) -> onSiteClick(adapter, quickAdapter, view, position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after parseRemoteSites has saved a new list.
     */
    private void onSitesLoaded() {

        loadSites();
        ToastUtils.showShort("已加载快捷入口");
    }

    private void fetchRemoteSites(String url) {
        parseRemoteSites(url);
    }

    /**
     * 获取链接
     */
    public static String extractUrl(String text) {
        // Returns the first match of the pattern, or the original text when nothing matches.
        // buildSearchUrl detects a match by comparing the result with its input.
        String regex = "";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return text;
    }

    public final boolean isUrl(String input) {
        return URLUtil.isNetworkUrl(input) || input.matches("");
    }

    /**
     * Runs on the worker thread started by onGoClick. Xsoup takes the text of the first textarea
     * in the fetched page, and only trimmed text starting with "[" is saved. A page without such
     * text leaves the current list as it is.
     */
    public final void parseRemoteSites(String url) {
        String remoteJson = HttpUtils.fetchString(url, true);

        String text = remoteJson == null ? null : Xsoup.select(remoteJson, "//textarea/text()").get();
        text = text == null ? "" : text.trim();
        if (!TextUtils.isEmpty(text) && text.startsWith("[")) {
            PrefsHelper.put("xt_res", text);

            // Rebuilding the grid touches views, so it is posted to the UI thread.
            getActivity().runOnUiThread(this::onSitesLoaded);
        }
    }

    /**
     * Takes the first item of the primary clip and keeps the first pattern match within it, or the
     * whole text when there is none. An empty clipboard or a non-text item ends in the catch,
     * which logs the error and shows a toast.
     */
    public final void pasteFromClipboard() {
        ClipboardManager clipMgr = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        try {
            ClipData.Item item = clipMgr.getPrimaryClip().getItemAt(0);
            String url = item.getText().toString();
            String regex = "";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(url);
            if (matcher.find()) {
                url = matcher.group();
            }
            urlInput.setText(url);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(getActivity(), "");
        }
    }

    /**
     * 确定
     */
    public final void onGoClick(View view) {

        // Trimmed text that starts with http, ends with .json and contains gitee is treated as a
        // remote site list. It is fetched on a new thread instead of being opened.
        String url = urlInput.getText().toString().trim();
        if (url.startsWith("http") && url.endsWith(".json") && url.contains("gitee")) {
            ToastUtils.showShort("已加载快捷入口");
            new Thread(() -> fetchRemoteSites(url)).start();
            return;
        }

        int id = engineGroup.getCheckedRadioButtonId();

        String searchUrl = buildSearchUrl(id, url);
        // Video pages are refused with a toast when the UMENG_CHANNEL meta-data passes the channel
        // check. Otherwise the built URL goes to LinkOpener.
        if (VideoUrlMatcher.isVideoUrl(searchUrl) && "".equalsIgnoreCase(readMetaData("UMENG_CHANNEL"))) {
            ToastUtils.showLong("不支持此网站");
        } else {
            new LinkOpener().open(searchUrl, getActivity());
        }
    }

    /**
     * Reads a string from the application's manifest meta-data. It returns an empty string if the
     * package lookup fails.
     */
    public String readMetaData(String key) {
        String value = "";
        try {
            ApplicationInfo applicationInfo = getActivity().getPackageManager().getApplicationInfo(getActivity().getPackageName(), PackageManager.GET_META_DATA);
            value = applicationInfo.metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }


    public final String buildSearchUrl(int id, String text) {

        if (isUrl(text)) {
            if (text.startsWith("")) {
                return "https://" + text;
            } else {
                return text;
            }
        }

        String link = extractUrl(text);
        if (!text.equals(link)) {
            // 结果
            return link;
        }

        String format = "";
        if (id == R.id.r) {
            format = "";
        } else if (id == R.id.y) {
            // 搜狗
            format = "https://m.sogou.com/web/searchList.jsp?keyword=%s";
        } else if (id == R.id.e) {
            // 百度视频
            format = "http://m.v.baidu.com/search?word=%s";
        } else {
            // 默认百度
            format = "https://m.baidu.com/s?word=%s";
        }
        return String.format(format, Uri.encode(text));
    }

}
