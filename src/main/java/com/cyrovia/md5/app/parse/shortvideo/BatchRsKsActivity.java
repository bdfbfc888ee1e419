/*
 * Shows the results of a batch parse of one source URL as a three-column grid of titles, and lets
 * the user open a single entry or download them all. The URL read in handleIntent is handed to a
 * BatchKsFragment2 dialog in initData. Results come back over EventBus: showRs fills the titles in
 * data and the links in rsLinks, which must stay aligned by index. A grid tap opens a KsFragment
 * for the matching link. The download-all menu item passes the non-empty links, without
 * duplicates, to KsDownService.
 */
package com.cyrovia.md5.app.parse.shortvideo;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import mvp.BasePresenter;
import app.common.ToastUtils;
import shared.app.core.Decryptor;
import shared.app.core.feature.parse.event.RsListEvent;
import shared.app.core.feature.parse.adapter.BatchParseAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.parse.ShortVideoRsDialog;
import com.cyrovia.md5.app.parse.down.KsDownService;
import com.cyrovia.md5.app.parse.shortvideo.frag.BatchKsFragment2;
import com.cyrovia.md5.app.parse.shortvideo.plat.KsFragment;
import com.cyrovia.md5.app.parse.shortvideo.plat.SvInfo;
import com.cyrovia.md5.R;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

public class BatchRsKsActivity extends BaseMvpActivity {

    /**
     * Titles shown in the grid. The adapter is built on this same list object, so showRs changes
     * it in place instead of replacing it.
     */
    public List<String> data = new ArrayList<>();
    public BaseQuickAdapter<String, BaseViewHolder> adapter;
    public String sourceUrl;
    public SwipeRefreshLayout refreshLayout;
    public RecyclerView recyclerView;
    /**
     * Links that line up with data by index, so the title at position p belongs to rsLinks.get(p).
     * showRs replaces this list as a whole.
     */
    public List<String> rsLinks = new ArrayList<>();

    @Override
    public void handleIntent(Intent intent) {
        // Kept so initData can pass it to the batch fragment as an argument.
        sourceUrl = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public boolean useEventBus() {
        // Must be true, or neither rs nor showRs receives its events.
        return true;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setUpToolbar();
        setTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        recyclerView = findViewById(R.id.recyclerView);
        //配置瀑布流布局管理者
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //设置分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));

        adapter = new BatchParseAdapter(this, R.layout.item_parse_batch, data);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        BatchKsFragment2 rsFragment = new BatchKsFragment2();
        Bundle args = new Bundle();
        args.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), sourceUrl);
        rsFragment.setArguments(args);
        // The fragment runs the parse; its results arrive later through showRs, not as a return
        // value.
        rsFragment.show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter1, view, position) -> {
            // The clicked position indexes the title list, so this lookup only finds the right
            // link while rsLinks has at least as many entries as data, in the same order.
            String s = rsLinks.get(position);
            // The link is joined to a decrypted prefix before it is passed to the fragment.
            KsFragment ksFragment = KsFragment.newInstance(Decryptor.decrypt(new byte[]{}, new byte[]{}) + s);
            ksFragment.show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        });
    }

    private void setUpToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_batch_rs_dy;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_parse_batch_rs, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        int id = item.getItemId();

        if (id == R.id.action_downall) {
            new AlertDialog.Builder(this)
                    .setMessage(Decryptor.decrypt(new byte[]{}, new byte[]{}) + adapter.getItemCount() + Decryptor.decrypt(new byte[]{}, new byte[]{}))
                    .setPositiveButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), (dialog, which) -> {
                        ArrayList<String> list = new ArrayList<>();
                        for (String i : rsLinks) {
                            // Skips null or empty links and keeps the first copy of each
                            // duplicate, in its original order. The contains check scans the list,
                            // so the cost grows quadratically with the number of links.
                            if (!TextUtils.isEmpty(i) && !list.contains(i))
                                list.add(i);
                        }

                        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                        // The queue is handed over through a static field instead of intent
                        // extras, so it is assigned before the service is started.
                        KsDownService.pendingUrls = list;
                        Intent intent = new Intent(this, KsDownService.class);
                        // From API 26, startForegroundService is used, and the started service
                        // must then call startForeground within the platform's time limit.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            startForegroundService(intent);
                        } else {
                            startService(intent);
                        }
                    })
                    .setNegativeButton(Decryptor.decrypt(new byte[]{}, new byte[]{}), null)
                    .show();

            // Returns true once the item is handled; the superclass was already given the event at
            // the top of the method.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void rs(SvInfo svInfo) {
        ShortVideoRsDialog infoDialog = ShortVideoRsDialog.newInstance(svInfo);
        infoDialog.show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showRs(RsListEvent event) {
        // The list is cleared and refilled rather than reassigned, so the adapter keeps using the
        // same list it was built with.
        data.clear();
        for (String i : event.titles) {
            data.add(i);
        }

        // The event's list is stored by reference, not copied.
        rsLinks = event.fileNames;

        adapter.notifyDataSetChanged();
    }
}
