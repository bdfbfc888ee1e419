package com.cyrovia.md5.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import lib.media.common.observer.DownloadedFileObserver;
import lib.media.common.model.event.FFmpegExecutor;
import app.util.FileHelper;
import app.util.HttpUtils;
import app.common.ToastUtils;

import c.a.e.g_2;
import c.a.n;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.adapter.GameAdapter;
import com.cyrovia.md5.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class Apps2Fragment extends BaseFragment {

    public RecyclerView listView;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_apps;
    }

    @Override
    public void initView() {
        listView = mRootView.findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(App.context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration didr = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        didr.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        listView.addItemDecoration(didr);

        initList(null);
    }

    @Override
    public void initData() {

    }

    @h.c.a.n(threadMode = ThreadMode.MAIN)
    public void initList(FFmpegExecutor e) {
        SharedPreferences sp =
                getActivity().getSharedPreferences(Decryptor.decrypt(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        String gamcfg = sp.getString(Decryptor.decrypt(new byte[]{}, new byte[]{}), "");
        JSONArray arr = new JSONArray();
        try {
            JSONObject gamomobj = new JSONObject(gamcfg);
            arr = gamomobj.getJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        final List<JSONObject> fnglist = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++)
            fnglist.add(arr.optJSONObject(i));
        BaseQuickAdapter mAdapter = new GameAdapter(R.layout.item_home_game, fnglist);
        listView.setAdapter(mAdapter);
        mAdapter.a((BaseQuickAdapter.b_2) (adapter, view, position) -> {
            if (fnglist.get(position).has(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                confirmThenOpen(true, fnglist.get(position));
            } else {
                String url = fnglist.get(position).optString(Decryptor.decrypt(new byte[]{}, new byte[]{}), "");
                Intent intent = new Intent(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                startActivity(intent);
            }
        });
        mAdapter.a((BaseQuickAdapter.a_2) (adapter, view, position) -> {
            confirmThenOpen(false, fnglist.get(position));
        });
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void showMsg(String title, String msg) {

    }

    public final void confirmThenOpen(boolean openHomepage, JSONObject done) {
        if (openHomepage) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                            (dialog1, which) -> downloadAndOpen(done))
                    .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null).show();
        } else {
            downloadAndOpen(done);
        }
    }

    public final void downloadAndOpen(JSONObject done) {
        String oss = done.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        n.ia(oss)
                .a((g_2<String, File>) s -> {
                    File apk;
                    try {
                        String sdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
                        apk = new File(sdPath, Math.abs(s.hashCode()) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        if (FileHelper.isFileExists(apk)) {
                            return apk;
                        }
                        apk = HttpUtils.downloadFile(
                                s,
                                sdPath,
                                Math.abs(s.hashCode()) + Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    } catch (Exception e) {
                        e.printStackTrace();
                        apk = new File("");
                    }
                    return apk;
                })
                .a(RxLifecycleUtils.bindToLifecycle(this))
                .a(new DownloadedFileObserver(this, this));
    }

    public static void openFile(Context c, File f) {
        try {
            Intent i = new Intent();
            i.setAction(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            i.addCategory(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                Uri uri = FileProvider.getUriForFile(c, Decryptor.decrypt(new byte[]{}, new byte[]{}), f);
                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                i.setDataAndType(uri, Decryptor.decrypt(new byte[]{}, new byte[]{}));
            } else {
                i.setDataAndType(Uri.fromFile(f), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            }
            c.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }
}
