/*
 * Shows a paged list of plugins fetched through CommandPresenter and lets the user open one, read
 * help, or publish a new plugin. initData asks the presenter for the first page. The fragment, as
 * a PluginListView, receives results in refreshList and appends them to a BaseQuickAdapter. The
 * adapter turns each JSONObject into a three-line row. Taps and menu items start other activities,
 * passing JSON or decoded string extras. The keep-screen-on callbacks toggle the host window flag.
 */
package com.cyrovia.md5.app.videoeditor.batch.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.makeplug.MakePlugActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;

import java.util.ArrayList;
import java.util.List;

import shared.app.core.feature.account.FeatureChecker;
import app.common.ToastUtils;

import org.json.JSONObject;

import r5.StringDecoder;

import app.plugin2.CommandPresenter;
import app.plugin2.PluginListView;

public class PluginNetFragment extends BaseFragment<CommandPresenter> implements PluginListView {

    public RecyclerView recyclerView;

    /**
     * page and pageSize are read only in initData, so with these defaults the single request asks
     * for page 1 with up to 10 entries.
     */
    public int page = 1;
    public int pageSize = 10;

    public BaseQuickAdapter adapter;

    /**
     * Raw list handed to the adapter as its initial data in initView; rows later arrive through
     * adapter.addData in refreshList.
     */
    public List items = new ArrayList<>();


    public static PluginNetFragment newInstance() {
        PluginNetFragment fragment = new PluginNetFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public CommandPresenter createPresenter() {
        return new CommandPresenter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.app_videoeditor_batch_fragment_plugin_net;
    }

    @Override
    public void initData() {
        // mPresenter is created by createPresenter; the results come back through the
        // PluginListView callbacks such as refreshList.
        mPresenter.loadPage(page,pageSize);
    }


    @Override
    public void initListener() {
        // adapter is created in initView, so initView must run before this or the call throws a
        // NullPointerException.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            onItemClick(adapter, view, position);
        });
    }


    @Override
    public void initView() {
        // Set before the guard below so the options menu is still enabled when initView runs again
        // on a fragment whose views were already built.
        setHasOptionsMenu(true);
        // A non-null recyclerView means the list and adapter already exist; returning keeps the
        // current adapter and its loaded rows instead of building a second one.
        if (recyclerView!=null){
            return ;
        }
        mRootView.findViewById(R.id.progressbar).setVisibility(View.GONE);
        recyclerView = mRootView.findViewById(R.id.recycler_view);

        // 设置 RecyclerView 的 LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(
                new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL));

        // 初始化 Adapter
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.app_videoeditor_batch_list_item_plugin, items) {
            @Override
            public void convert(BaseViewHolder baseViewHolder, JSONObject jsonObject) {
                 bindJson(baseViewHolder, jsonObject);
            }

            public void bindJson(BaseViewHolder holder,JSONObject json) {
                try {
                    // optString yields an empty string for a missing key, so a plugin without one
                    // of these fields shows a blank line instead of failing.
                    String firstText = json.optString(StringDecoder.decode("", ""));
                    String secondText = json.optString(StringDecoder.decode("", ""));
                    String thirdText = json.optString(StringDecoder.decode("", ""));

                    holder.setText(R.id.text1,firstText);
                    holder.setText(R.id.text2,secondText);
                    holder.setText(R.id.text3,thirdText);


                } catch (Exception e) {
                    // A failure while binding one row is printed and skipped, leaving that row's
                    // text views as they were.
                    e.printStackTrace();

                }
            }
        };
        recyclerView.setAdapter(adapter);
        // The empty layout stays visible until refreshList adds the first rows.
        adapter.setEmptyView(R.layout.lib_view_empty_view, recyclerView);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // 添加菜单项
        inflater.inflate(R.menu.plugin_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            // Help opens the web view screen with two decoded extras; execution then falls through
            // to the super call below.
            Intent helpIntent = new Intent(getActivity(), WebviewActivity.class);
            helpIntent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            helpIntent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            startActivity(helpIntent);
        }else if (item.getItemId() == R.id.publish) {
            // 在此处处理点击发布btn动作
            if(!new FeatureChecker().isAvailable()) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                // Returning true consumes the menu click, so the publish screen never opens while
                // the feature check fails.
                return true;
            }
            Intent helpIntent = new Intent(getActivity(), MakePlugActivity.class);
            // The editor receives this app's display name under a decoded key.
            helpIntent.putExtra(StringDecoder.decode("", ""), getString(R.string.app_name));
            startActivity(helpIntent);

        }
        return super.onOptionsItemSelected(item);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Rows are bound as JSONObject, so the item at the tapped position is cast back; the
        // detail screen gets the whole object serialized as a JSON string.
        JSONObject item =(JSONObject) this.adapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), item.toString());
        openActivityWithBundle(PlugDetailActivity.class,bundle);
    }



    @Override
    public void refreshList(List list) {
        // A null list is ignored. A non-null list is appended rather than replacing the rows, so a
        // repeated callback with the same page would show those plugins twice.
        if (list!=null) {
            adapter.addData(list);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRs() {
        startActivity(MyMediaActivity.class);
    }

    @Override
    public void cancelScreenOn() {
        // Both screen-on methods act on the host activity's window, so the flag stays on that
        // window until cancelScreenOn clears it.
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void keepScreenOn() {
        getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
