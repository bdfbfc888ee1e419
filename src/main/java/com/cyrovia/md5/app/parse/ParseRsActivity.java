/*
 * Lists stored parse results for one host, page by page, and lets the user search, switch host,
 * open a result or delete stored data. initData sets the host from a stored site preference or the
 * first host in the database. It then runs two IO-thread tasks: one loads page 1 and builds the
 * adapter, the other fills hostList and builds the spinner. Helper listeners reach the shared page
 * and host fields through the static accessors at the end of the class. Results are delivered on
 * the main thread and bound to the activity lifecycle.
 */
package com.cyrovia.md5.app.parse;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import shared.app.core.Decryptor;
import core.app.main.ui.parse.ParseHelper;
import core.app.main.ui.parse.ParseResultAdapter;
import core.app.main.ui.parse.ParseQueryListener;
import core.app.main.ui.parse.HostSelectedListener;
import core.app.main.ui.parse.model.ParseResult;
import core.app.main.data.db.ParseResultDao;
import core.app.main.data.db.ParseHistoryDao;
import app.common.ToastUtils;
import com.cyrovia.md5.util.Utils;
import core.app.main.util.ApiConfig;
import router.FileOpener;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.common.PrefsHelper;
import app.App;
import com.cyrovia.md5.base.ToolbarActivity;
import com.cyrovia.md5.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ParseRsActivity extends ToolbarActivity {
    public static final String TAG = Decryptor.decrypt(new byte[]{},
            new byte[]{});

    public RecyclerView recyclerView;
    public BaseQuickAdapter<ParseResult, BaseViewHolder> adapter;
    /**
     * 1-based page index. initData resets it to 1, and the load-more callback pre-increments it,
     * so page 2 is the first extra page requested.
     */
    public int page = 1;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat(Decryptor.decrypt(new byte[]{},
            new byte[]{}));
    /**
     * Host whose results are listed. When it is empty, initData falls back to the stored site
     * preference and then to the first host in the database.
     */
    public String host;


    /**
     * 通过分页，查询解析结果列表
     *
     * @param page 第几页
     * @return 解析结果列表
     */
    public final List<ParseResult> loadResults(int page) {
        // Fetches up to 100 rows for the host and page. When more than 6 rows come back,
        // ParseHelper.findCommonParts gives substrings shared by the titles. Each non-empty one is
        // stripped from every title on the returned objects and saved through saveCommonPart. With
        // 6 rows or fewer, titles are returned as stored.
        List<ParseResult> rs = new ParseResultDao().queryPage(host, page, 100);
        if (rs.size() > 6) {
            List<String> titleList = new ParseHelper().findCommonParts(rs);
            for (String it : titleList) {
                if (!TextUtils.isEmpty(it)) {
                    for (ParseResult entity : rs) {
                        String title = entity.getTitle();
                        // replace removes every occurrence, so a title that contains the common
                        // part twice loses both.
                        entity.setTitle(title.replace(it, ""));
                    }
                    new ParseResultDao().saveCommonPart(it);
                }
            }
        }
        return rs;
    }

    /**
     * 按查询条件查询解析结果列表
     *
     * @param queryStr 查询条件
     */
    public final void queryParseResults(String queryStr) {
        Observable.create((ObservableOnSubscribe<List<ParseResult>>) e -> {
            // The search host comes from the stored site preference, not from the host field, so
            // it may differ from the host shown in the spinner.
            String site = (String) PrefsHelper.get(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), "");
            String host1 = Utils.toHost(site);
            List<ParseResult> rs = new ParseResultDao().search(host1, queryStr);
            e.onNext(rs);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(rs -> {
                    // adapter must already exist, which needs setupAdapter to have run. Load-more
                    // is switched off because search results come back as one unpaged list.
                    adapter.setNewData(rs);
                    if (rs.size() == 0) {
                        ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                                new byte[]{}));
                    }
                    adapter.setEnableLoadMore(false);
                });
    }


    public List<String> hostList = new ArrayList<>();

    /**
     * 设置host下拉选择列表
     */
    public final void setupSpinner() {
        if (hostList != null) {
            Spinner spinner = (Spinner) findViewById(R.id.spinner);
            List<String> spinnerArray = new ArrayList<String>();

            // Each host goes through three decoded regex replacements before display. The spinner
            // shows these cleaned labels while hostList keeps the raw hosts, and the one-to-one
            // loop keeps positions aligned between the two lists.
            for (String host : hostList) {
                host = host.replaceAll(Decryptor.decrypt(new byte[]{},
                        new byte[]{}), "");
                host = host.replaceAll(Decryptor.decrypt(new byte[]{},
                        new byte[]{}), "");
                host = host.replaceAll(Decryptor.decrypt(new byte[]{},
                        new byte[]{}), "");
                spinnerArray.add(host);
            }

            ArrayAdapter<String> s = new ArrayAdapter<String>(this, R.layout.item_spinner, android.R.id.text1, spinnerArray);
            spinner.setAdapter(s);
            s.setDropDownViewResource(R.layout.item_dropdown_spinner);

            // The selected index comes from this activity's private preferences and defaults to 0.
            int selection = getPreferences(Context.MODE_PRIVATE).getInt(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), 0);

            spinner.setSelection(selection);
            spinner.setOnItemSelectedListener(new HostSelectedListener(this, s));
        }
    }


    /**
     * Builds a new adapter on every call and replaces the old one, so a reload drops any extra
     * pages already loaded.
     */
    public final void setupAdapter(List<ParseResult> data) {
        adapter = new ParseResultAdapter(this,
                android.R.layout.simple_list_item_1, data);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            // The video url is tested against three decoded patterns in order, and the first match
            // wins. The first match plays inside the app through FileOpener, the other two launch
            // an external intent, and a url matching none does nothing.
            String url = this.adapter.getItem(position).getVideoUrl();
            if (url.matches(Decryptor.decrypt(new byte[]{},
                    new byte[]{}))) {
                FileOpener.playUrl(App.context,
                        "" + this.adapter.getItem(position).getTitle(),
                        url);
            } else if (url.matches(Decryptor.decrypt(new byte[]{},
                    new byte[]{}))) {
                try {
                    Intent intent = new Intent(Decryptor.decrypt(new byte[]{},
                            new byte[]{}));
                    Uri uri = Uri.parse(url);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                            new byte[]{}));
                    Intent intent = new Intent(Decryptor.decrypt(new byte[]{},
                            new byte[]{}));
                    Uri uri = Uri.parse(ApiConfig.installUrl);
                    intent.setData(uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (url.matches(Decryptor.decrypt(new byte[]{},
                    new byte[]{}))) {

                try {
                    Intent i = new Intent(Decryptor.decrypt(new byte[]{},
                            new byte[]{}));
                    Uri uri = Uri.parse(url);
                    i.setData(uri);
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    ToastUtils.showShort(Decryptor.decrypt(new byte[]{},
                            new byte[]{}));
                    Uri uri = Uri.parse(Decryptor.decrypt(new byte[]{},
                            new byte[]{}));
                    startActivity(new Intent(Decryptor.decrypt(new byte[]{},
                            new byte[]{}), uri));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        adapter.setEmptyView(R.layout.layout_empty_list, recyclerView);

        // loadResults runs directly in this callback, not on an IO thread. A full page of 100 rows
        // means more may follow, and a shorter or empty page ends loading. For example, 250 stored
        // rows give pages of 100, 100 and 50, and the third call ends load-more.
        adapter.setOnLoadMoreListener(() -> {
            List<ParseResult> rs = loadResults(++page);
            if (rs != null && rs.size() > 0) {
                adapter.addData(rs);
                if (rs.size() == 100) {
                    adapter.loadMoreComplete();
                } else {
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.loadMoreEnd();
            }
        }, recyclerView);
    }

    /**
     * 初始化数据
     */
    public final void initData() {
        if (TextUtils.isEmpty(host)) {
            host = Utils.toHost((String) PrefsHelper.get(Decryptor.decrypt(new byte[]{},
                    new byte[]{}), ""));
        }
        page = 1;

        // 查询解析结果
        Observable.create((ObservableOnSubscribe<List<ParseResult>>) e -> {
            // This fallback runs on the IO thread and sets the host field before loadResults reads
            // it in the same task.
            if (TextUtils.isEmpty(host)) {
                List<String> hlist = new ParseResultDao().getHost();
                if (hlist.size() > 0) {
                    host = hlist.get(0);
                }
            }
            List<ParseResult> rs = loadResults(page);
            e.onNext(rs);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(rs -> setupAdapter(rs));
        // 查询Host
        Observable.create((ObservableOnSubscribe<List<String>>) e -> {
            List<String> data = new ParseResultDao().getHost();
            hostList.clear();
            hostList.addAll(data);
            e.onNext(data);
            e.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(data -> setupSpinner());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_rs);
        setupToolbar();
        // The RecyclerView needs its layout manager before initData, because the result callback
        // calls setupAdapter, which attaches the adapter to it.
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        recyclerView.addItemDecoration(dividerItemDecoration);
        initData();
    }

    public SearchView searchView;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_parse_rs, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(Decryptor.decrypt(new byte[]{},
                new byte[]{}));
        searchView.setIconified(true);
        // ParseQueryListener gets this activity; runQuery and reload are the static hooks
        // available for search and reset.
        searchView.setOnQueryTextListener(new ParseQueryListener(this));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_clear:
                // Both clear items delete results and history, one for the current host and one
                // for all hosts, then close the screen. The item is still passed to the superclass
                // afterwards.
                new ParseResultDao().deleteByHost(host);
                new ParseHistoryDao().deleteByHost(host);
                finish();
                break;
            case R.id.action_clear_all:
                new ParseResultDao().deleteAll();
                new ParseHistoryDao().deleteAll();
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static hooks for helper listeners. setHost and setPage return their argument for inline use,
     * and loadPage and showResults forward raw lists to loadResults and setupAdapter.
     */
    public static void runQuery(ParseRsActivity activity, String queryStr) {
        activity.queryParseResults(queryStr);
    }

    public static int getPage(ParseRsActivity activity) {
        return activity.page;
    }

    public static void reload(ParseRsActivity activity) {
        activity.initData();
    }

    public static String setHost(ParseRsActivity activity, String host) {
        activity.host = host;
        return host;
    }

    public static int setPage(ParseRsActivity activity, int page) {
        activity.page = page;
        return page;
    }

    public static List loadPage(ParseRsActivity activity, int page) {
        return activity.loadResults(page);
    }

    public static void showResults(ParseRsActivity activity, List data) {
        activity.setupAdapter(data);
    }
}
