/*
 * A two-column staggered grid of feature entries that opens the matching screen when an entry is
 * tapped, plus an update prompt. The static items list holds display strings: a fixed set of
 * default labels, adjusted by remove and add lists taken either from a SharedPreferences cache at
 * setup or from a JsonDataBean posted on the event bus. Every adjustment first restores the
 * defaults, so removals and additions never pile up across refreshes. HomePresenter's update check
 * reports back through onUpdateInfo, which builds an UpdateDialog.
 */
package com.cyrovia.md5.app.home.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.common.AppInfoUtil;
import app.common.PrefsHelper;
import app.common.ShareHelper;

import com.cyrovia.md5.record.service.MediaService;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.HomeGridAdapter;
import com.cyrovia.md5.model.AliNative;
import com.cyrovia.md5.util.GridSpacingItemDecoration;
import com.cyrovia.md5.util.Utils;

import app.ui.SettingsActivity;
import app.ui.ContentActivity;
import app.ui.TabHostActivity;

import app.recorder.RecordMenuActivity;

import app.videoedit.VideoEditActivity;
import app.videoedit.VideoEffectActivity2;

import app.model.JsonDataBean;

import app.bridevan.ScreenRecorder;

import app.common.ToastUtils;
import app.util.AppConfig;
import app.common.DensityUtil;
import app.util.SignatureUtils;
import app.util.ConfigStore;

import md5.ToolActivity;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import mvp.HomeView;
import mvp.HomePresenter;

import strings.StringLookup;

import app.App;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyrovia.md5.app.vcache.AppListActivity;

import app.download.M3u8Activity;

import org.greenrobot.eventbus.Subscribe;

import screencast.ScreenActivity;

import app.command.MainActivity;

import app.ads.AdHelper;

import app.update.UpdateDialog;

public class HomeFragment extends BaseFragment<HomePresenter> implements HomeView {

    /**
     * Tag passed to SignatureUtils.logWarning when a refresh event arrives.
     */
    public static final String logTag = StringLookup.decode("", "");
    public HomeGridAdapter adapter;
    public RecyclerView recyclerView;

    /**
     * Static, so the list outlives any single fragment instance; the adapter receives this same
     * list, so changes here show once notifyDataSetChanged runs.
     */
    public static List items = new LinkedList();

    /** The members-only notice, offering the membership screen. */
    public static void goLogin(Activity activity) {
        new lib.common.core.download.VideoDownloader(activity).showTip(activity, true);
    }



    @Override
    public int getLayoutId() {
        // The layout id comes from AliNative.getLayout for a decoded key rather than a direct
        // R.layout reference.
        return new AliNative().getLayout(StringLookup.decode("", ""));
    }

    @Override
    public void initView() {
        // A view already built means the fragment view is being reused; rebuilding would reset the
        // items and stack a second footer banner.
        if (recyclerView != null)
            return;
        // Defaults must be restored before the cached removals and additions are applied, since
        // those are changes to the default list.
        resetDefaultItems();
        loadCachedItems();
        recyclerView = rootView.findViewById(R.id.rc);
        // Two spans, vertical scroll; with the 3 dp GridSpacingItemDecoration below, entries sit
        // in two columns with small gaps.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.invalidateItemDecorations();
        // A decoration is added only when none exists, so repeated setup cannot double the
        // spacing.
        if (recyclerView.getItemDecorationCount() <= 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DensityUtil.dp2px(App.context, 3.0F), true));
        }
        adapter = new HomeGridAdapter(items);
        recyclerView.setAdapter(adapter);

        // Inflated with no parent because the adapter attaches it as a footer below the grid;
        // AdHelper then fills it with a small banner.
        ViewGroup admobAdView = (ViewGroup) getLayoutInflater().inflate(R.layout.mrec_container, null);
        adapter.addFooterView(admobAdView);
        AdHelper adHelper = new AdHelper(getActivity());
        adHelper.showSmallBannerAd(admobAdView);
    }

    @Override
    public void initData() {
        ((HomePresenter) presenter).checkUpdate();

        ((Boolean) PrefsHelper.get(StringLookup.decode("", ""), Boolean.TRUE)).booleanValue();
    }

    @Override
    public HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initListener() {
        // Needs adapter to be non-null, so this runs only after initView has built it.
        rootView.findViewById(R.id.bf).setOnClickListener(this::openSettingsPage);
        adapter.setOnItemClickListener(this::handleItemClick);
    }

    private void openSettingsPage(View view) {
        openActivity(SettingsActivity.class);
    }

    /**
     * Looks up the tapped string by position in items and the view type from the adapter, so both
     * must describe the same list. Link entries are handled first; any other string is compared
     * against each decoded label in turn, and a string matching none of them does nothing.
     */
    private void handleItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        String typeName = (String) items.get(position);
        int type = adapter.getItemViewType(position);
        // view types 11 and 12 hold a JSON entry carrying a link
        if (type == 11 || type == 12) {
            // Three link forms: one prefix opens through ShareHelper, a second launches an
            // installed app only when the package manager returns a launch intent, and any other
            // non-empty link becomes an Intent with the link as its data URI. A parse failure is
            // printed and the method still returns.
            try {
                JSONObject jsonObject = new JSONObject(typeName);
                String adUrl = jsonObject.optString(StringLookup.decode("", ""), "");
                if (adUrl.startsWith(StringLookup.decode("", ""))) {
                    ShareHelper.openUrl(adUrl, getActivity());
                } else if (adUrl.startsWith(StringLookup.decode("", ""))) {
                    Intent appIntent = App.context.getPackageManager().getLaunchIntentForPackage(StringLookup.decode("", ""));
                    if (appIntent != null) {
                        ToastUtils.startActivity(getActivity(), view, appIntent);
                    }
                } else if (!TextUtils.isEmpty(adUrl)) {
                    Intent intent = new Intent(StringLookup.decode("", ""));
                    intent.setData(Uri.parse(adUrl));
                    startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // The three ContentActivity entries differ only in the second bundle value, a string
        // resource loaded by its numeric id.
        if (StringLookup.decode("", "").equals(typeName)) {
            Bundle extras = new Bundle();
            extras.putString(StringLookup.decode("", ""), StringLookup.decode("", ""));
            extras.putString(StringLookup.decode("", ""), getString(2131820785));
            openActivityWithBundle(ContentActivity.class, extras);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            Bundle extras = new Bundle();
            extras.putString(StringLookup.decode("", ""), StringLookup.decode("", ""));
            extras.putString(StringLookup.decode("", ""), getString(2131820829));
            openActivityWithBundle(ContentActivity.class, extras);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            ToastUtils.startActivity(getActivity(), view, VideoEditActivity.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            Intent i = new Intent(getActivity(), AppListActivity.class);
            i.putExtra(StringLookup.decode("", ""), StringLookup.decode("", ""));
            startActivity(i);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            ToastUtils.startActivity(getActivity(), view, ToolActivity.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            ToastUtils.startActivity(getActivity(), view, TabHostActivity.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            ToastUtils.startActivity(getActivity(), view, M3u8Activity.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            // If MediaService is running, the tap stops the current recording. A file that exists
            // and is at least 100 bytes is handed to the media scanner, a toast is shown, and the
            // method returns. In every other case (service not running, no file, a 50-byte file,
            // or an exception) it falls through to open RecordMenuActivity.
            try {
                if (AppInfoUtil.isServiceRunning(getActivity(), MediaService.class.getName())) {
                    File file = ScreenRecorder.getInstance().stopRecord();
                    if (file != null && file.exists() && file.length() >= 100) {
                        MediaScannerConnection.scanFile(App.context, new String[]{file.toString()}, null, null);
                        ToastUtils.showLong(StringLookup.decode("", ""));
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ToastUtils.startActivity(getActivity(), view, RecordMenuActivity.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            openActivity(VideoEffectActivity2.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            openActivity(ScreenActivity.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            openActivity(MainActivity.class);
        } else if (StringLookup.decode("", "").equals(typeName)) {
            Bundle extras = new Bundle();
            extras.putString(StringLookup.decode("", ""), StringLookup.decode("", ""));
            extras.putString(StringLookup.decode("", ""), getString(2131820833));
            openActivityWithBundle(ContentActivity.class, extras);
        }
    }

    @Override
    public void onUpdateInfo(JSONObject res) {
        try {
            // An update counts as new only when the reported code is strictly greater than the
            // installed one: 42 against 41 is true, 41 against 41 is false. The dialog is shown
            // either way, with setHasUpdate carrying the result.
            boolean validUpdate = res.optInt(StringLookup.decode("", "")) > Utils.getVersionCode(App.context);
            String newVersion = res.optString(StringLookup.decode("", ""));
            String summary = res.optString(StringLookup.decode("", ""));
            String updateMsg = res.optString(StringLookup.decode("", ""));
            // One changelog entry per line: "a\nb" gives two entries, and an empty message gives a
            // single empty entry.
            String[] updateList = updateMsg.split("\n");
            if (updateList == null) {
                updateList = new String[]{StringLookup.decode("", "")};
            }
            new UpdateDialog.Builder(getActivity()).setVersionName(newVersion).setHost(AppConfig.fallbackHost).setSummary(summary).setHasUpdate(validUpdate).setChangeLog(updateList).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread because it edits items and notifies the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAd(JsonDataBean jsonDataBean) {
        SignatureUtils.logWarning(logTag, StringLookup.decode("", "") + jsonDataBean + StringLookup.decode("", ""));
        if (jsonDataBean.json == null) {
            return;
        }
        // Restoring the defaults first means each event describes the full grid, not a change on
        // top of the last event.
        resetDefaultItems();
        // remove the listed entries
        JSONArray jsonArray = jsonDataBean.json.optJSONArray(StringLookup.decode("", ""));
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    String item = jsonArray.getString(i);
                    // remove(Object) drops only the first equal string; names not in the list are
                    // ignored.
                    items.remove(item);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // add the extra entries
        if (!App.isHuawei || ConfigStore.isExpired()) {
            JSONArray addItems = jsonDataBean.json.optJSONArray(StringLookup.decode("", ""));
            if (addItems != null) {
                for (int i = 0; i < addItems.length(); i++) {
                    JSONObject addItem = addItems.optJSONObject(i);
                    items.add(addItem.toString());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the same remove and add rules as refreshAd, but to a JSON string cached in private
     * SharedPreferences. A missing or empty cache leaves the defaults untouched. Any failure,
     * including a malformed cache, is printed and also leaves the list as it stood when the
     * failure happened.
     */
    public final void loadCachedItems() {
        try {
            SharedPreferences cache = App.context.getSharedPreferences(StringLookup.decode("", ""), Context.MODE_PRIVATE);
            String cacheStr = cache.getString(StringLookup.decode("", ""), "");
            if (cacheStr.isEmpty()) return;

            JSONObject jsonObject = new JSONObject(cacheStr);
            // The remove and add arrays sit inside a nested object, not at the top level of the
            // cached JSON.
            JSONObject cacheData = jsonObject.optJSONObject(StringLookup.decode("", ""));

            // remove the listed entries
            JSONArray jsonArray = cacheData.optJSONArray(StringLookup.decode("", ""));
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        String item = jsonArray.getString(i);
                        items.remove(item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // add the extra entries
            if (!App.isHuawei || ConfigStore.isExpired()) {
                JSONArray addItems = cacheData.optJSONArray(StringLookup.decode("", ""));
                if (addItems != null) {
                    for (int i = 0; i < addItems.length(); i++) {
                        JSONObject addItem = addItems.optJSONObject(i);
                        items.add(addItem.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared list and adds ten default labels in grid order; both initView and
     * refreshAd depend on this as their starting point.
     */
    public final void resetDefaultItems() {
        items.clear();
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
        items.add(StringLookup.decode("", ""));
    }
}
