/*
 * Shows a list of videos in a two-column staggered grid and lets the user open a single video or
 * queue all of them for download. Items arrive only through PageEvent posts, which showPage copies
 * into the data list that backs the adapter. initData may first show a help dialog, and every path
 * then opens FrameActivity with the url read in handleIntent. Tapping an item fetches its detail
 * JSON on an io thread and passes the play address to ParseCallback on the main thread. The
 * download-all menu action builds one url per item and hands the list to DownloadService through a
 * static field before starting it.
 */
package com.cyrovia.md5.app.parse.shortvideo;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import lib.app.core.module.parse.event.PageEvent;
import lib.app.core.module.parse.batch.BatchAdapter;
import lib.app.core.module.parse.batch.ParseCallback;
import lib.app.core.api.VideoDownloader;
import app.common.ToastUtils;
import app.util.HttpUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseActivity;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.common.PrefsHelper;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.parse.down.DownloadService;
import com.cyrovia.md5.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchRsDyActivity extends BaseMvpActivity {

    public RecyclerView recyclerView;
    public BaseQuickAdapter<JSONObject, BaseViewHolder> adapter;

    public SwipeRefreshLayout refreshLayout;

    /**
     * This is the adapter's backing list; showPage changes it in place so the adapter sees each
     * update.
     */
    public List<JSONObject> data = new ArrayList<>();

    /**
     * Stays null if the extra is missing; openFrame forwards it as given.
     */
    public String sourceUrl;
    @Override
    public int getLayoutId() {
        return R.layout.activity_batch_rs_dy;
    }

    @Override
    public void handleIntent(Intent intent) {
        try {
            sourceUrl = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initData() {
        // The stored value is cast to String, so a missing preference would fail at the equals
        // call.
        String sysHelp = (String) PrefsHelper.get(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // Both dialog buttons end in openFrame; only the negative one also writes a preference
        // value first.
        if(sysHelp.equals(Decryptor.decrypt(new byte[]{}, new byte[]{}))){
            new AlertDialog.Builder(this)
                    .setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                        openFrame();
                    })
                    .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                        PrefsHelper.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        openFrame();
                    }).show();
        }else {
            openFrame();
        }
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initListener() {
        // The lambda's adapter parameter shadows the field, so the item is read through
        // this.adapter; the adapter is created in initView, so that must run first.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            JSONObject item = this.adapter.getItem(position);
            String url = item.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // The id is the text after the last separator; if the separator is absent, lastIndexOf
            // returns -1, the +1 makes it 0, and the whole url becomes the id.
            String id = url.substring(url.lastIndexOf(Decryptor.decrypt(new byte[]{}, new byte[]{}))+1);
            String desc = item.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // A JSONException emits nothing but still completes; other exceptions, such as a
            // missing nested object, reach the subscriber as an error through Observable.create.
            Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                try {
                    String s = HttpUtils.fetchString(VideoDownloader.getDetailUrl(id), true);
                    String playaddr = new JSONObject(s).optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{})).optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{})).optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    emitter.onNext(playaddr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                emitter.onComplete();
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new ParseCallback(this,this,true,desc));
        });
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created; this activity talks to EventBus and the network directly.
        return null;
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    public final void openFrame(){
        Bundle bundle = new Bundle();
        bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}),sourceUrl);
        bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}),Decryptor.decrypt(new byte[]{}, new byte[]{}));
        bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}),Decryptor.decrypt(new byte[]{}, new byte[]{}));
        startActivity(FrameActivity.class,bundle);
    }

    @Override
    public void initView() {
        initToolbar();
        setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);

        // Pulling to refresh only shows a toast; the list changes only through showPage.
        refreshLayout.setOnRefreshListener(() -> {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        });

        recyclerView = findViewById(R.id.recyclerView);
        // Two vertical columns whose items may differ in height.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        adapter = new BatchAdapter(this,R.layout.item_parse_batch, data);
        recyclerView.setAdapter(adapter);

    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_parse_batch_rs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        int itemId = item.getItemId();
        if (itemId == R.id.action_downall) {
            new AlertDialog.Builder(this)
                    .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{})+adapter.getItemCount()+Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                        ArrayList<String> urls = new ArrayList<>();
                        for (JSONObject datum : data) {
                            // Items whose type field is not 2 contribute one stored address; type
                            // 2 items contribute a different field with a fixed prefix, so every
                            // item adds exactly one url.
                            if (datum.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{})) != 2) {
                                String videoAddr = datum.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                                urls.add(videoAddr);
                            }else{
                                String videoAddr = datum.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                                videoAddr = Decryptor.decrypt(new byte[]{}, new byte[]{})+videoAddr;
                                urls.add(videoAddr);
                            }
                        }
                        // The list travels through a static field set before the start, so a
                        // second batch started later replaces this one.
                        DownloadService.urls = urls;
                        Intent intent = new Intent(this, DownloadService.class);
                        // From O onward a foreground service start is used, which obliges
                        // DownloadService to call startForeground soon after.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                        ToastUtils.showLong(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    }).setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null).show();
        } else
            return super.onOptionsItemSelected(item);
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPage(PageEvent event) {
        Log.d(BaseActivity.TAG, Decryptor.decrypt(new byte[]{}, new byte[]{})+event.data+Decryptor.decrypt(new byte[]{}, new byte[]{}));
        // A null list leaves the current items unchanged; a non-null one, even empty, replaces
        // them all.
        if (event.list != null) {
            data.clear();
            data.addAll(event.list);
            // A full refresh is used because the whole list was replaced.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Parses event.data, and for each entry of its video array copies the first cover url, plus
     * the first play address for entries whose type is not 2, onto the entry itself before
     * appending it to dataList. Any missing key stops the loop in the catch, so entries added up
     * to that point stay in dataList; the result is false on both paths.
     */
    public boolean reqData(List<JSONObject> dataList, PageEvent event) {
        try {
            String s = event.data;
            JSONObject jsonObject = new JSONObject(s);
            JSONArray videos = jsonObject.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            // A missing array makes videos null, and the resulting exception ends up in the catch
            // below.
            for (int i = 0; i < videos.length(); i++) {
                JSONObject video = videos.getJSONObject(i);
                JSONObject videoObj = video.optJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                JSONObject cover = videoObj.getJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                JSONArray coverList = cover.getJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                String coverUrl = coverList.getString(0);
                video.put(Decryptor.decrypt(new byte[]{}, new byte[]{}), coverUrl);
                // Type 2 entries get no play address here, which matches the other field used for
                // them in onOptionsItemSelected.
                if(video.optInt(Decryptor.decrypt(new byte[]{}, new byte[]{}))!=2){
                    JSONObject playAddr = videoObj.getJSONObject(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    JSONArray urlList = playAddr.getJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    String videoAddr = urlList.getString(0);
                    video.put(Decryptor.decrypt(new byte[]{}, new byte[]{}),videoAddr);
                }
                dataList.add(video);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
