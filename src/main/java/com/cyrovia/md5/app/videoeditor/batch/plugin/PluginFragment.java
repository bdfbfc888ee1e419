/*
 * Lists the user's plugins as JSON objects and sends taps on to the detail, help and maker
 * screens. CommandPresenter.loadPluginList delivers the list through refreshList, which replaces
 * the contents of items, the same list the adapter was built on, and then notifies the adapter.
 * Tapping a row opens PlugDetailActivity with that row's JSON as a string, and a long press offers
 * to delete the plugin's path. onResume reloads the list only when a stored flag asks for it.
 */
package com.cyrovia.md5.app.videoeditor.batch.plugin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.FrameActivity;
import com.cyrovia.md5.app.makeplug.MakePlugActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;
import app.util.PrefsUtils;

import org.json.JSONObject;

import r5.StringDecoder;

import app.common.PrefsHelper;
import app.common.ShareHelper;
import utils.ShareUtils2;

import app.plugin2.CommandPresenter;
import app.plugin2.PluginListView;

import media.FileUtils;

public class PluginFragment extends BaseFragment<CommandPresenter> implements PluginListView {
    public RecyclerView listView;
    public BaseQuickAdapter listAdapter;
    /**
     * Shared with listAdapter, so refreshList changes its contents in place instead of assigning a
     * new list.
     */
    public List<JSONObject> items = new ArrayList<>();

    public static PluginFragment newInstance() {
        Bundle args = new Bundle();
        PluginFragment fragment = new PluginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void cancelScreenOn() {
        getBaseActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_plug_manage;
    }

    @Override
    public void initData() {
        // The result does not come back from this call; it arrives later through refreshList.
        mPresenter.loadPluginList();
    }

    @Override
    public void initListener() {
        // The bundle passes FrameActivity one fixed entry plus the create-plugin tip text.
        mRootView.findViewById(R.id.create_plug).setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            bundle.putString(StringDecoder.decode("", ""), getString(R.string.createPluginTip));
            openActivityWithBundle(FrameActivity.class, bundle);
        });
        // listAdapter is created in initView, so initView must have run before these listeners are
        // attached.
        listAdapter.setOnItemClickListener(((adapter, view, position) -> onPluginClick(adapter, view, position)));
        listAdapter.setOnItemLongClickListener(((adapter, view, position) -> onPluginLongClick(adapter, view, position)));
    }

    @Override
    public void initView() {
        // The options menu is requested on every call, but the setup below runs only once; running
        // it again would add a second divider and a second header.
        setHasOptionsMenu(true);
        if(null != listView) {
            return;
        }
        listView = mRootView.findViewById(R.id.recycler_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        listView.setLayoutManager(layoutManager);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        listView.addItemDecoration(itemDecoration);
        listAdapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.item_plugin_layout, items) {
            @Override
            public void convert(BaseViewHolder holder, JSONObject item) {
                try {
                    String key = item.optString(StringDecoder.decode("", ""));
                    String desc = item.optString(StringDecoder.decode("", ""));
                    // The time field is read as a long, which is 0 when absent, and then formatted
                    // for display. An exception while binding is only logged, and the row keeps
                    // whatever text was already set.
                    long time = item.optLong(StringDecoder.decode("", ""));
                    holder.setText(R.id.text1, key);
                    holder.setText(R.id.text2, desc);
                    holder.setText(R.id.txv_date, ShareUtils2.formatTime(time));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setAdapter(listAdapter);
        // This placeholder layout is shown while items is empty.
        listAdapter.setEmptyView(R.layout.item_plugin_layout_place_holder, listView);

        // The header opens a help URL through ShareHelper; it is attached to the adapter, not
        // added to items.
        View headerView = LayoutInflater.from(App.context).inflate(R.layout.myplug_layout_header, null);
        headerView.setOnClickListener(view -> onHelpClick(view));
        listAdapter.addHeaderView(headerView);
    }

    public static void onHelpClick(View view) {
        ShareHelper.openUrl(StringDecoder.decode("", ""), App.context);
    }

    private void onPluginClick(BaseQuickAdapter adapter, View view, int position) {
        // The whole JSON object is turned into a string; PlugDetailActivity reads a JSON string
        // extra in initIntent and parses it.
        JSONObject item = (JSONObject)listAdapter.getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), item.toString());
        openActivityWithBundle(PlugDetailActivity.class, bundle);
    }

    private boolean onPluginLongClick(BaseQuickAdapter adapter, View view, int position) {
        JSONObject item = (JSONObject)listAdapter.getItem(position);
        // The item's path field is handed to FileUtils.deleteDir after confirmation, and the row
        // at the same position is then removed from the adapter. Returning true consumes the long
        // press.
        final String filePath = item.optString(StringDecoder.decode("", ""));
        new AlertDialog.Builder(getActivity())
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.deleteThisNode)
                .setPositiveButton(android.R.string.ok, (dialog1, which) -> {
                    File file = new File(filePath);
                    FileUtils.deleteDir(file);
                    listAdapter.remove(position);
                    ToastUtils.showShort(StringDecoder.decode("", ""));
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        return true;
    }

    @Override
    public CommandPresenter createPresenter() {
        return new CommandPresenter();
    }

    @Override
    public void keepScreenOn() {
        getBaseActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_plugin, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_help) {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            startActivity(intent);
        }
        // 制作插件
        else if(item.getItemId() == R.id.action_maker) {
            // Making a plugin requires a stored login token; without one a toast is shown and
            // returning true consumes the menu event.
            if (!PrefsUtils.hasStoredToken()) {
                ToastUtils.showShort(StringDecoder.decode("", ""));
                return true;
            }
            Intent intent = new Intent(getActivity(), MakePlugActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), getString(R.string.openInWeb));
            startActivity(intent);
        }
        // The help item, and the maker item when a token exists, still fall through to the
        // superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 标记为需刷新时，清除标记并重新加载插件列表
        String key = StringDecoder.decode("", "");
        Boolean defValue = Boolean.FALSE;
        // The stored value is cast to Boolean, with false as the default when it is absent. When
        // it is true, false is written back before reloading, so each set flag triggers one
        // reload.
        boolean needUpdate = (Boolean) PrefsHelper.get(key, defValue);
        if(needUpdate) {
            PrefsHelper.put(StringDecoder.decode("", ""), defValue);
            mPresenter.loadPluginList();
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void refreshList(List<JSONObject> items) {
        this.items.clear();
        this.items.addAll(items);
        // After notifying, an empty result also shows a long toast in addition to the placeholder
        // view.
        listAdapter.notifyDataSetChanged();
        if(items.isEmpty()) {
            ToastUtils.showLong(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void showRs() {
        // On this screen a completed run simply opens the media list.
        startActivity(MyMediaActivity.class);
    }
}
