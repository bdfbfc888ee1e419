/*
 * Shows a paged list of command entries fetched from a server and returns the one the user taps to
 * the calling activity. initView builds the list and an adapter over the shared items list, then
 * loads page 1. Scrolling further calls loadNextPage, which advances page before loading again.
 * Each load posts a signed form request in reqCmdList and converts the reply. fetchCmdList parses
 * that reply with Gson, and onList appends the entries and tells the adapter whether more pages
 * may follow.
 */
package com.cyrovia.md5.app.videoeditor.batch.list;

import app.cmd.CmdInfo;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.batch.CmdAdapter;
import com.cyrovia.md5.util.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.util.AppConfig;
import app.util.DesCipher;
import app.util.HttpUtils;
import app.common.PrefsHelper;
import app.util.SimpleTextWatcher;

import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import app.common.FileNameUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * 命令列表
 */
public class CmdListActivity extends BaseMvpActivity {
    /**
     * 列表
     */
    public List items = new LinkedList<>();
    /**
     * 适配器
     */
    public CmdAdapter adapter;
    /**
     * 数据分页
     */
    public int page = 1;
    /**
     * 每页数量
     */
    public final int pageSize = 10;
    public RecyclerView recyclerView;
    public EditText keywordInput;
    /**
     * Filled from the launching intent in parseIntent.
     */
    public String keyword;

    @Override
    public BasePresenter createPresenter() {
        // No presenter is created, so this screen does its own loading.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cmd_list;
    }

    @Override
    public void parseIntent(Intent intent) {
        keyword = intent.getStringExtra(StringDecoder.decode("", ""));
    }

    @Override
    public void initData() {
     }

    @Override
    public void initListener() {
        // Requires initView to have run, since adapter and recyclerView are created there.
        // loadNextPage is passed to z0 together with the list.
        adapter.z0(this::loadNextPage, recyclerView);
        adapter.w0(this::onItemClick);

        keywordInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    // Once the search box is emptied, the full items list is handed to the adapter
                    // again through t0.
                    adapter.t0(items);
                }
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(App.context, RecyclerView.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        divider.setDrawable(getResources().getDrawable(R.drawable.divider_transparent_5dp, null));
        recyclerView.addItemDecoration(divider);

        keywordInput = findViewById(R.id.et_name);

        // The adapter shares the items list, so later additions in onList only need a range
        // notification.
        adapter = new CmdAdapter(items);
        recyclerView.setAdapter(adapter);
        // The first load uses page 1.
        loadData();
    }

    private void loadNextPage() {
        // page is advanced before loading so reqCmdList asks for the following page. For example,
        // after the first page the request carries 2.
        page++;
        loadData();
    }

    private void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The listener's own adapter parameter is ignored, and the field is used to look up the
        // tapped entry.
        CmdInfo ent = this.adapter.getItem(position);
        Intent data = new Intent();
        data.putExtra(StringDecoder.decode("", ""), ent);
        setResult(RESULT_OK, data);
        finish();
    }

    public final void loadData() {
        Observable.create(this::fetchCmdList)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(this, page == 1) {
                    @Override
                    public void onResult(Object o) {
                        onList((List) o);
                    }

                    public void onList(List it) {
                        // A null or empty page calls d0 and leaves items untouched. A failed
                        // request ends up here too, because fetchCmdList emits an empty list for
                        // it.
                        if (it == null || it.isEmpty()) {
                            adapter.d0();
                            return;
                        }

                        items.addAll(it);
                        // Only the appended range is notified. With 10 rows already shown and 10
                        // new ones, this inserts at position 10 with count 10.
                        adapter.notifyItemRangeInserted(items.size() - it.size(), it.size());

                        // A full page of 10 or more entries calls c0 because more may follow, and
                        // a shorter page calls d0.
                        if (it.size() >= pageSize) {
                            adapter.c0();
                        } else {
                            adapter.d0();
                        }
                    }
                });
    }

    private void fetchCmdList(ObservableEmitter<List<CmdInfo>> e) {
        // Runs the request for the current page inside Observable.create, emitting exactly one
        // list and then completing.
        String res = reqCmdList(page, pageSize);
        if (!TextUtils.isEmpty(res)) {
            // The TypeToken subclass keeps the generic List<CmdInfo> type that erasure would
            // otherwise lose, so Gson builds CmdInfo elements.
            Type type = new CmdListTypeToken(this).getType();
            e.onNext(new Gson().<List<CmdInfo>>fromJson(res, type));
        } else {
            e.onNext(new ArrayList<>());
        }
        e.onComplete();
    }

    @Nullable
    public String reqCmdList(int page, int pageSize) {
        Map params = new HashMap<>();
        params.put(StringDecoder.decode("", ""), "" + Utils.getVersionCode(App.context));
        params.put(StringDecoder.decode("", ""), "" + (FileNameUtils.getDeviceId(App.context)));
        // A stored preference value, defaulting to empty when absent. It is sent as a parameter
        // and also mixed into the signature.
        String chip = PrefsHelper.getString(StringDecoder.decode("", ""), "");
        params.put(StringDecoder.decode("", ""), "" + page);
        params.put(StringDecoder.decode("", ""), "" + pageSize);
        params.put(StringDecoder.decode("", ""), chip);
        String pkgName = App.context.getPackageName();
        params.put(StringDecoder.decode("", ""), pkgName);
        // The signature is the MD5 of the stored value, the package name and a fixed string,
        // joined in that order. Changing any of them, or their order, changes sign.
        String sign = FileNameUtils.md5(
                chip + pkgName + StringDecoder.decode("", ""));
        params.put(StringDecoder.decode("", ""), sign);

        String base = AppConfig.baseUrl + StringDecoder.decode("", "");
        String res = HttpUtils.postForm(base, params);
        // Replies of 7 characters or fewer count as no data and yield null, which fetchCmdList
        // turns into an empty list.
        if (!TextUtils.isEmpty(res) && res.length() > 7) {
            return new DesCipher(StringDecoder.decode("", "")).convert(res);
        }
        return null;
    }
}
