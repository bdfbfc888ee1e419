/*
 * Lists plugins fetched page by page from a server and returns the one the user taps to the
 * calling activity. initData resets page to 1 and calls loadPlugs, which runs fetchPlugs inside an
 * Observable bound to the fragment lifecycle. ShowPlugsObserver replaces the adapter data for page
 * 1 and appends it for later pages. The load-more callback increments page before each further
 * request, and a failed later page takes it back. A tap saves the plugin text in prefs, records it
 * in history on a separate thread, and finishes the activity with the plugin JSON as its result.
 */
package com.cyrovia.httpreq.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LayoutIds;
import common.MenuIds;
import common.ViewIds;

import c3.HistoryStore;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;
import com.pellarex.baselib.utils.LinearItemDecoration;
import com.cyrovia.httpreq.adapter.PlugListAdapter;

import model.PlugItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import lifecycle.RxLifecycleUtils;

import app.common.FileNameUtils;
import app.common.PrefsHelper;
import app.common.ShareHelper;
import app.common.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import app.net.BaseObserver;
import app.util.AppConfig;

import app.util.DesCipher;
import g3.NetUtils;

public class NetPlugFragment extends BaseFragment {

    public RecyclerView recyclerView;
    public PlugListAdapter plugAdapter;
    public ArrayList plugList = new ArrayList();
    /**
     * Page number starting at 1 and sent to the server; changed by initData, loadNextPage and
     * onError.
     */
    public int page = 1;

    /**
     * Items requested per page; a shorter reply ends load-more.
     */
    public int pageSize = 20;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.fragment_net_plug;
    }

    @Override
    public void initData() {
        page = 1;
        loadPlugs();
    }

    @Override
    public void initListener() {
        plugAdapter.setOnItemClickListener((adapter, view, position) -> {
            onPlugClick(adapter, view, position);
        });
        plugAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            onPlugShare(adapter, view, position);
        });
        plugAdapter.setOnLoadMoreListener(() -> {
            loadNextPage();
        }, recyclerView);
    }

    @Override
    public void initView() {
        // Needed so that onCreateOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        recyclerView = mRootView.findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(getContext())
                .setDividerSize(1).setColor(Color.LTGRAY).setIncludeLast(true).build();
        recyclerView.addItemDecoration(itemDecoration);
        plugAdapter = new PlugListAdapter(plugList);
        recyclerView.setAdapter(plugAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(MenuIds.menu_net_plug, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens an in-app web browser through an implicit action and category built from the
        // package name.
        if (item.getItemId() == ViewIds.menu_discuss) {
            Intent intent = new Intent(getContext().getPackageName() + ".webview.browser");
            intent.addCategory(getContext().getPackageName() + ".webview.category");
            intent.putExtra("url", "https://docs.qq.com/doc/DOC_ID");
            intent.putExtra("title", "交流");
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only an item with non-null JSON is returned. The history write gets the application context
     * because the activity finishes right after.
     */
    private void onPlugClick(BaseQuickAdapter adapter, View view, int position) {
        PlugItem item = (PlugItem) plugAdapter.getItem(position);
        JSONObject json = item.getJson();
        if (json != null) {
            PrefsHelper.put("last_plug", item.getContent());
            Context appContext = getContext().getApplicationContext();
            new Thread(() -> reportPlugUse(appContext, item)).start();
            String jsonStr = json.toString();
            Intent intent = new Intent();
            intent.putExtra("data", jsonStr);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else {
            ToastUtils.showShort("出错了");
        }
    }

    private void reportPlugUse(Context context, PlugItem item) {
        new HistoryStore(context).add(item.getTitle(), item.getContent());
    }

    /**
     * 分享插件
     */
    private void onPlugShare(BaseQuickAdapter adapter, View view, int position) {
        PlugItem item = (PlugItem) plugAdapter.getItem(position);
        String json = item.getContent();
        ShareHelper.share(getContext(), "选择", "分享插件", json, "text/plain", null);
    }

    /**
     * The page is advanced before the request, and onError takes it back if that page fails.
     */
    private void loadNextPage() {
        page++;
        loadPlugs();
    }

    private class ShowPlugsObserver extends BaseObserver {

        ShowPlugsObserver() {
            super(NetPlugFragment.this);
        }

        @Override
        public void onSuccess(Object object) {
            showPlugs((List) object);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The load-more row stops, as it did when a failed page came back empty.
            if (page > 1) {
                // A failed first page leaves page at 1 and the list unchanged.
                page--;
                plugAdapter.loadMoreEnd();
            }
        }

        /**
         * With pageSize 20, a reply of 20 items keeps load-more open, and a reply of 7 marks the
         * end.
         */
        public void showPlugs(List list) {
            if (page == 1) {
                plugAdapter.setNewData(list);
            } else {
                plugAdapter.addData(list);
            }
            if (list.size() >= pageSize) {
                plugAdapter.loadMoreComplete();
            } else {
                plugAdapter.loadMoreEnd();
            }
        }
    }

    public final void loadPlugs() {
        // fetchPlugs runs when the observer subscribes, and bindToLifecycle ties the stream to
        // this fragment's lifecycle.
        Observable.create(emitter -> {
                    fetchPlugs(emitter);
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new ShowPlugsObserver());
    }

    /**
     * Each array entry becomes a PlugItem from its title and cmd; optLong gives 0 when id or time
     * is missing. Any exception during the request or parsing goes to onError instead of onNext.
     */
    private void fetchPlugs(ObservableEmitter emitter) {
        List result = new ArrayList();
        try {
            String json = requestPlugs(getContext(), page, pageSize);
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonItem = array.optJSONObject(i);
                PlugItem item = new PlugItem(jsonItem.optString("title"), jsonItem.optString("cmd"));
                item.setId(jsonItem.optLong("id"));
                item.setTime(jsonItem.optLong("time"));
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
            return;
        }
        emitter.onNext(result);
        emitter.onComplete();
    }

    /**
     * Static, so it needs only a Context. verify is the MD5 of channel + package + "count". An
     * empty reply, or one of 7 characters or fewer, returns null; a longer reply is decrypted with
     * DesCipher and returned.
     */
    public static String requestPlugs(Context context, int page, int pageSize) {
        Map params = new HashMap();
        params.put("version", "" + NetUtils.getVersion(context));
        params.put("devId", "" + FileNameUtils.getDeviceId(context));
        String channel = NetUtils.getMetaData("UMENG_CHANNEL", context);
        params.put("page", "" + page);
        params.put("num", "" + pageSize);
        params.put("channel", channel);
        String pkg = context.getPackageName();
        params.put("pkg", pkg);
        params.put("verify", FileNameUtils.md5(channel + pkg + "count"));
        String configs = NetUtils.request(AppConfig.primaryHost + "sv/plug/getList", params);
        if (!TextUtils.isEmpty(configs) && configs.length() > 7) {
            DesCipher encryptor = new DesCipher("YOUR_DECRYPT_KEY");
            configs = encryptor.decrypt(configs);
            return configs;
        }
        return null;
    }

    @Override
    public boolean useEventBus() {
        // The fragment has no EventBus subscribers.
        return false;
    }
}
