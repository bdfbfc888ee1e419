/*
 * Shows a three-column grid whose section adapter has a footer of small banner ads. When a
 * ListEvent arrives on the main thread, a header is added holding a vertical list of app entries
 * parsed from JSON in shared preferences. Tapping an entry either asks for confirmation and then
 * downloads an APK into the public Downloads folder and opens the installer, or shares the entry's
 * text. Tapping a child view downloads without asking. downloadAndInstall runs getDownloadFile on
 * an io thread and handles the resulting File on the main thread, bound to the fragment's
 * lifecycle.
 */
package com.cyrovia.md5.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdHelper;
import app.App;
import app.common.ShareHelper;
import lifecycle.RxLifecycleUtils;
import event.ListEvent;
import app.net.BaseObserver;
import app.util.FileHelper;
import app.util.HttpUtils;
import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.GameAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import strings.StringLookup;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import reward.RewardSection;
import reward.RewardSectionAdapter;

import mvp.Presenter;

import org.greenrobot.eventbus.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AppsFragment extends BaseFragment{

    /**
     * Backs the section adapter created in initViews.
     */
    public List items = new LinkedList();
    public RewardSectionAdapter adapter;
    public RecyclerView recyclerView;
    public static final String appsKey = StringLookup.lookup("", "");

     @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    /**
     * The header-count guard means only the first event builds the header; later events return at
     * once. The method needs initViews to have created adapter first.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void initList(ListEvent data) {
        if (adapter.getHeaderLayoutCount() > 0){
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.g4, null);
        RecyclerView recyclerView = view.findViewById(R.id.card_grid_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.context, RecyclerView.VERTICAL, false));
        //第二个参数表示分割线方向
        DividerItemDecoration decoration = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(AppsFragment.this.getResources().getDrawable(R.drawable.sd9_divider, null));
        recyclerView.addItemDecoration(decoration);
        adapter.addHeaderView(view);
        // The stored value is a JSON object holding an array of entries. If the value is missing
        // or cannot be parsed, the exception is caught, jsonArray stays empty, and the header list
        // has no rows.
        String apps = AppsFragment.this.getActivity().getSharedPreferences(StringLookup.lookup("", ""), Context.MODE_PRIVATE)
                .getString(StringLookup.lookup("", ""), "");
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray = new JSONObject(apps).getJSONArray(StringLookup.lookup("", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }

        List list = new ArrayList<>();
        // optJSONObject yields null for elements that are not objects, so the list can hold nulls
        // at those positions.
        for(int i = 0; i < jsonArray.length(); i++){
            list.add(jsonArray.optJSONObject(i));
        }
        GameAdapter gameAdapter = new GameAdapter(R.layout.g5, list);
        recyclerView.setAdapter(gameAdapter);

        // Both handlers get the same parsed list, so an adapter position maps straight to its JSON
        // entry.
        gameAdapter.setOnItemClickListener((adapter1, view1, position) -> AppsFragment.this.onGameClick(gameAdapter, list, adapter1, view1, position));
        gameAdapter.setOnItemChildClickListener((adapter1, view1, position) -> AppsFragment.this.onChildClick(gameAdapter, list, adapter1, view1, position));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((adapter, view, position) -> AppsFragment.this.onItemClick(adapter, view, position));
    }

    /**
     * Child-view taps skip the confirmation dialog and download at once.
     */
    private void onChildClick(GameAdapter mAdapter, List list, BaseQuickAdapter adapter, View view, int position) {
         JSONObject item = mAdapter.getItem(position);
         promptOrDownload(false, (JSONObject)list.get(position));
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RewardSection item = (RewardSection) adapter.getItem(position);
        if (item.isHeader) {
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_dynamic;
    }

    @Override
    public void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Three columns for the section grid.
        recyclerView.setLayoutManager(new GridLayoutManager(App.context, 3));
        adapter = new RewardSectionAdapter(items);
        recyclerView.setAdapter(adapter);

        ViewGroup adsViews = (ViewGroup) getLayoutInflater().inflate(R.layout.ad_banners, null);
        // The ad banners go in as a footer, so they stay below the section items and the header
        // added later.
        adapter.addFooterView(adsViews);
        new AdHelper(getActivity()).showSmallBanner(adsViews);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    /**
     * Whether a certain key is present decides the action. Entries that have it go to the
     * confirm-and-install path; entries without it share their text, which defaults to an empty
     * string when absent.
     */
    private void onGameClick(GameAdapter mAdapter, List list, BaseQuickAdapter adapter, View view, int position){
        JSONObject item = mAdapter.getItem(position);
        if (item.has(StringLookup.lookup("", ""))) {
            promptOrDownload(true, (JSONObject) list.get(position));
        } else {
            JSONObject object = (JSONObject) list.get(position);
            String sharetext = object.optString(StringLookup.lookup("", ""), "");
            ShareHelper.share(sharetext, getActivity());
        }
    }

    /**
     * With download true, the positive button routes through onInstallConfirmed to
     * downloadAndInstall, and Cancel does nothing. With false, the download starts immediately.
     */
    public final void promptOrDownload(boolean download, JSONObject mission) {
        if (download) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(StringLookup.lookup("", ""))
                    .setPositiveButton(StringLookup.lookup("", ""), (arg1, arg2) -> AppsFragment.this.onInstallConfirmed(mission, arg1, arg2))
                    .setNegativeButton(android.R.string.cancel, null).show();
        } else {
            downloadAndInstall(mission);
        }
    }

    public final void downloadAndInstall(JSONObject mission) {
        String appUrl = mission.optString(StringLookup.lookup("", ""));
        // The map step, which does the file check and the network download, runs on the io
        // scheduler; the result arrives on the main thread.
        Observable.just(appUrl)
                .map(url -> getDownloadFile((String) url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(this) {
                    // A null or nonexistent file is ignored with no message, so a failed download
                    // shows neither the toast nor the installer.
                    private void handleFile(File file) {
                        if (file != null && file.exists()) {
                            ToastUtils.showLong(StringLookup.lookup("", ""));
                            FileHelper.openApkInstaller(getActivity(), file);
                        }
                    }
                    @Override
                    public void onSuccess(Object data) {
                        handleFile((File) data);
                    }
                });
    }

    /**
     * The file name is the absolute url hash plus a suffix; a hash of -42 gives a name starting
     * with 42. Math.abs(Integer.MIN_VALUE) stays negative, so that one hash keeps its minus sign.
     * A cached file that passes isValidApkFile is returned without touching the network.
     */
    public static File getDownloadFile(String url) {
        try {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String fileName = Math.abs(url.hashCode()) + StringLookup.lookup("", "");
            String dirPath = dir.getPath();
            File file = new File(dirPath, fileName);
            if (FileHelper.isValidApkFile(file)) {
                return file;
            } else {
                // The download uses the same name, so a later call finds the cached file.
                return HttpUtils.downloadFile(url, dirPath, Math.abs(url.hashCode()) + StringLookup.lookup("", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception it returns an empty-path File, which the exists check in handleFile
            // rejects.
            return new File("");
        }
    }

    /**
     * The dialog and button arguments are ignored; only the entry matters.
     */
    private void onInstallConfirmed(JSONObject mission, DialogInterface subButton, int i1) {
        downloadAndInstall(mission);
    }
}
