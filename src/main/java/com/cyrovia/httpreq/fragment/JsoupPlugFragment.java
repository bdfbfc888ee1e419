/*
 * Shows one plugin, described by a JSON string passed in the fragment arguments, and lets the user
 * reach its content by keyword search or by tapping a category. initView parses the argument into
 * pluginConfig and binds the views, then initData fills the title, intro, search field and
 * category grid from that config. Both paths set nextPage to a JSON step description and call
 * loadList, which shows a cached list or opens a ParseListInfoFrag dialog. Results and taps come
 * back through EventBus as showList and itemClick, and each tapped item either goes one nextHtml
 * level deeper or, when none is left, is opened by openPluginPage.
 */
package com.cyrovia.httpreq.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import common.LayoutIds;
import b3.PlugExpiryChecker;
import common.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.httpreq.PlugHomeActivity;
import com.cyrovia.httpreq.entity.ListItemInfo;

import org.greenrobot.eventbus.Subscribe;

import app.util.PrefsUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mvp.BasePresenter;

import utils.DataCache;
import app.common.AppInfoUtil;
import app.common.ToastUtils;

public class JsoupPlugFragment extends BaseFragment {


    /**
     * Parsed form of pluginInfo, built in initView; every later method reads it, so initView must
     * run before initData and the listeners.
     */
    public JSONObject pluginConfig;
    public String pluginInfo;
    public String userAgent;
    public TextInputEditText keywordInput;
    public TextView titleView;
    public TextView introView;
    public RecyclerView categoryList;
    /**
     * Current step applied to list results: its title, thumb and href strings configure the list
     * dialog, and its own nextHtml, if present, is the following step. It stays null until a
     * category tap or a submit sets it, and until then itemClick ignores events.
     */
    public JSONObject nextPage;
    public Button submitButton;
    public FloatingActionButton addButton;

    /**
     * Stores the raw config under "plugInfo", the key initView reads back.
     */
    public static JsoupPlugFragment newInstance(String pluginConfig) {
        Bundle args = new Bundle();
        args.putString("plugInfo", pluginConfig);
        JsoupPlugFragment fragment = new JsoupPlugFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_jsoup_plug;
    }

    @Override
    public void initData() {
        loadPluginInfo();
    }

    /**
     * Set to 1 when the config has a non-empty searchUrl; onSubmit then refuses an empty keyword.
     */
    public int searchMode;

    /**
     * Categories are shown only when both arrays exist and have equal length, so grid position i
     * maps to categoryUrls[i]. For example, names ["A","B"] with urls ["u1","u2"] make a tap on
     * "B" load "u2". A JSONException while reading names is shown as a toast and skips the rest.
     */
    public final void loadPluginInfo() {
        try {
            userAgent = pluginConfig.optString("User-Agent");
            String intro = pluginConfig.optString("intro");
            if (TextUtils.isEmpty(intro)) {
                introView.setText("");
                introView.setVisibility(View.GONE);
            } else {
                introView.setText(intro);
            }
            titleView.setText("当前插件：" + pluginConfig.optString("title", ""));
            String searchUrl = pluginConfig.optString("searchUrl");
            if (!TextUtils.isEmpty(searchUrl)) {
                // 按关键字查询
                searchMode = 1;
                // The hint is the same placeholder word that onSubmit replaces inside searchUrl.
                final TextInputLayout paramLayout = (TextInputLayout) mRootView.findViewById(ViewIds.keyword_layout);
                paramLayout.setVisibility(View.VISIBLE);
                paramLayout.setHint("关键词");
            } else {
                // Without a searchUrl the whole search area is hidden, leaving only the
                // categories.
                mRootView.findViewById(ViewIds.search_layout).setVisibility(View.GONE);
            }
            JSONArray categoryNames = pluginConfig.optJSONArray("categoryNames");
            JSONArray categoryUrls = pluginConfig.optJSONArray("categoryUrls");
            if (null != categoryNames && null != categoryUrls && categoryNames.length() == categoryUrls.length()) {
                List<String> categories = new ArrayList<>();
                for (int i = 0; i < categoryNames.length(); i++) {
                    categories.add(categoryNames.getString(i));
                }
                // Raw adapter type: items are the category strings, so convert casts each item
                // back to String.
                BaseQuickAdapter adapter = new BaseQuickAdapter(LayoutIds.item_category, categories) {

                    public void bindCategory(BaseViewHolder helper, String category) {
                        helper.setText(ViewIds.category_name, category);
                    }

                    @Override
                    public void convert(BaseViewHolder helper, Object item) {
                        bindCategory(helper, (String) item);
                    }
                };
                categoryList.setAdapter(adapter);
                // categoryUrls is captured here so the clicked position can index it.
                adapter.setOnItemClickListener((adapter1, view, position) -> {
                    onCategoryClick(categoryUrls, adapter1, view, position);
                });
            }
        } catch (JSONException e) {
            ToastUtils.showLong(e.getMessage());
        }
    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(v -> {
            onSubmit(v);
        });
        addButton.setOnClickListener(v -> {
            onAddClick(v);
        });

    }

    private void onAddClick(View v) {
        ((PlugHomeActivity) getActivity()).showAddDg();
    }

    /**
     * categoryNextHtml takes priority over nextHtml as the first step for category lists. A config
     * with only nextHtml uses that. optString returns "" for a position past the end of
     * categoryUrls.
     */
    private void onCategoryClick(JSONArray categoryUrls, BaseQuickAdapter adapter1, View view, int position) {
        JSONObject jsonObject = pluginConfig.optJSONObject("categoryNextHtml");
        if (null == jsonObject) {
            nextPage = pluginConfig.optJSONObject("nextHtml");
        } else {
            nextPage = jsonObject;
        }
        // 子分类url
        String url = categoryUrls.optString(position);
        loadList(url);

    }

    @Override
    public void initView() {
        // The argument must hold valid JSON; a parse failure is rethrown unchecked, so a bad
        // config stops the fragment instead of showing a partly filled screen.
        pluginInfo = getArguments().getString("plugInfo");
        try {
            pluginConfig = new JSONObject(pluginInfo);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        keywordInput = (TextInputEditText) mRootView.findViewById(ViewIds.keyword_input);
        titleView = mRootView.findViewById(ViewIds.plug_title);
        introView = mRootView.findViewById(ViewIds.plug_intro);
        submitButton = mRootView.findViewById(ViewIds.submit_button);
        addButton = mRootView.findViewById(ViewIds.add_fab);
        categoryList = mRootView.findViewById(ViewIds.recycler_view);
        // Category names are laid out in three vertical staggered columns.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        categoryList.setLayoutManager(layoutManager);
    }


    /**
     * If the current step has a nested nextHtml, that becomes the step and the item's href is
     * loaded as another list; otherwise the href is opened as the final page. With nextHtml{…,
     * nextHtml{…}}, the first tap loads a second list and the tap after that opens the page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void itemClick(ListItemInfo listItemInfo) {
        if (null != nextPage) {
            JSONObject tmpNext = nextPage.optJSONObject("nextHtml");
            if (null == tmpNext) {
                openPluginPage(listItemInfo.getHref());
            } else {
                nextPage = tmpNext;
                loadList(listItemInfo.getHref());
            }
        }
    }

    /**
     * The intent is limited to the package returned by AppInfoUtil. isPc is true when the user
     * agent contains "indows", which matches both "Windows" and "windows"; a missing User-Agent
     * reads as "" and gives false.
     */
    public final void openPluginPage(String url) {
        Intent intent = new Intent("com.cyrovia.video.parse");
        intent.putExtra("url", url);
        intent.putExtra("isPc", userAgent.contains("indows"));
        intent.setPackage(AppInfoUtil.getAppPackage(getContext()));
        startActivity(intent);
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    public ParseListInfoFrag listDialog;

    /**
     * The cache is keyed by URL. A cached value is shown directly with no dialog, and a failed
     * cast falls through to a fresh load. The fresh path reads nextPage, so that must already be
     * set. The dialog is kept in listDialog so that showList can dismiss it.
     */
    public final void loadList(String url) {
        Object obj = DataCache.getInstance(getContext()).getAsObject(url);
        if (null != obj) {
            try {
                showList((ArrayList) obj);
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String title = nextPage.optString("title");
        String thumbName = nextPage.optString("thumb");
        String container = nextPage.optString("href");
        listDialog = ParseListInfoFrag.newInstance(url, userAgent, title, thumbName, container);
        listDialog.show(getChildFragmentManager(), "listInfo");
    }


    /**
     * nextPage is reset to the top-level nextHtml first, then the expiry, authorization and
     * keyword checks run in that order, and each failure returns early with a message.
     */
    public final void onSubmit(View v) {
        nextPage = pluginConfig.optJSONObject("nextHtml");
        try {
            JSONObject newPlugin = new JSONObject(pluginInfo);
            PlugExpiryChecker checker = new PlugExpiryChecker();
            long expireAt = checker.getExpireTime(newPlugin);
            // A value of 0 or less means no expiry; a positive time earlier than now rejects the
            // plugin.
            if (expireAt > 0 && expireAt < System.currentTimeMillis()) {
                ToastUtils.showLong("该插件已过期");
                return;
            }
            // 检查插件是否授权
            String pluginId = newPlugin.optString("id", "-1");
            // An id of "-1" or a missing id skips authorization; any other id requires a stored
            // token equal to the id, ignoring case.
            if (!pluginId.equalsIgnoreCase("-1")) {
                if (!PrefsUtils.hasStoredToken()) {
                    ToastUtils.showShort("请先登录");
                    return;
                }
                if (!pluginId.equalsIgnoreCase(PrefsUtils.getStoredToken())) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("待授权提示")
                            .setMessage(String.format("请联系插件制作者授权后使用"))
                            .setPositiveButton(android.R.string.ok, null)
                            .setNegativeButton(android.R.string.cancel, null).show();
                    return;
                }
            }
            String keyword = keywordInput.getText().toString().trim();
            if (searchMode >= 1) {
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.showShort("参数不可为空");
                    return;
                }
            }
            String searchUrl = newPlugin.optString("searchUrl");
            // Each occurrence of the placeholder is replaced by the UTF-8 URL-encoded keyword; for
            // example, "a b" becomes "a+b".
            searchUrl = searchUrl.replace("关键词", URLEncoder.encode(keyword, "UTF-8"));
            // A config without nextHtml opens the search URL directly instead of listing it.
            if (null == pluginConfig.optJSONObject("nextHtml")) {
                openPluginPage(searchUrl);
            } else {
                loadList(searchUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(e.getMessage());
        }
    }

    /**
     * Called both from EventBus and from the cache path in loadList. The tag includes the current
     * time, so repeated lists each get their own tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showList(List<ListItemInfo> items) {
        if (null != listDialog) {
            listDialog.dismiss();
        }
        ShowListFragment.newInstance((ArrayList) items).show(getChildFragmentManager(), "list" + System.currentTimeMillis());
    }
}
