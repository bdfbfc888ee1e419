package app.cmd;

import lifecycle.RxLifecycleUtils;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.FileNameUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.Utils;

import app.util.DesCipher;
import app.util.HttpUtils;
import app.util.MetaDataUtils;
import app.util.AppConfig;
import app.util.SimpleTextWatcher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import app.App;

import mvp.Presenter;

import app.net.BaseObserver;

import app.command.TaskAdapter;

public class CmdListActivity extends BaseMvpActivity {

    public final int pageSize = 10;

    public String from;
    public RecyclerView recyclerView;
    public List<CmdInfo> items = new LinkedList<>();
    public int page = 1;
    public TaskAdapter adapter;
    public EditText searchEdit;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent intent) {
        from = intent.getStringExtra("from");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_with_search;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        adapter.setOnLoadMoreListener(this::loadNextPage, recyclerView);
        adapter.setOnItemClickListener(this::onItemClick);
        searchEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    adapter.setNewData(items);
                }
            }
        });
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.rv);
        LinearLayoutManager llManager = new LinearLayoutManager(App.context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llManager);
        DividerItemDecoration did = new DividerItemDecoration(App.context, DividerItemDecoration.VERTICAL);
        did.setDrawable(getResources().getDrawable(R.drawable.divider, null));
        recyclerView.addItemDecoration(did);
        searchEdit = findViewById(R.id.et_search);
        adapter = new TaskAdapter(items);
        recyclerView.setAdapter(adapter);
        loadData();
    }

    private void loadNextPage() {
        page += 1;
        loadData();
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CmdInfo entity = (CmdInfo) this.adapter.getItem(position);
        Intent it = new Intent();
        it.putExtra("entity", entity);
        setResult(RESULT_OK, it);
        this.finish();
    }

    public final void loadData() {
        Observable.create(this::fetchCmdList)
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new BaseObserver(this, page == 1) {
                    @Override
                    public void onSuccess(Object o) {
                        List list = (List) o;
                        if (list == null || list.isEmpty()) {
                            adapter.loadMoreEnd();
                            return;
                        }
                        items.addAll(list);
                        adapter.notifyItemRangeInserted(items.size() - list.size(), list.size());
                        if (list.size() >= pageSize) {
                            adapter.loadMoreComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                });
    }

    @SuppressWarnings("RedundantThrows")
    private void fetchCmdList(ObservableEmitter<List<CmdInfo>> source) throws Exception {
        String res = reqCmdList(page, pageSize);
        List<CmdInfo> list;
        if (!TextUtils.isEmpty(res)) {
            Type listType = new CmdListTypeToken(this).getType();
            list = new Gson().fromJson(res, listType);
        } else {
            list = new ArrayList<>();
        }
        source.onNext(list);
        source.onComplete();
    }

    public String reqCmdList(int page, int num) {
        Map<String, String> params = new HashMap<>();
        params.put("version", "" + Utils.getVersionCode(App.context));
        params.put("devId", "" + FileNameUtils.getDeviceId(App.context));

        String channel = MetaDataUtils.getMetaData("UMENG_CHANNEL");
        params.put("page", page + "");
        params.put("num", num + "");
        params.put("channel", channel);
        params.put("pkg", App.context.getPackageName());
        params.put("verify", FileNameUtils.md5(params.get("channel") + params.get("pkg") + "count"));

        String cmdUrl = AppConfig.primaryHost + "sv/cmd/getCmdList";
        String res = HttpUtils.postForm(cmdUrl, params);
        if (!TextUtils.isEmpty(res) && res.length() > 7) {
            DesCipher des = new DesCipher("wobuaini");
            return des.decrypt(res);
        }
        return null;
    }

}
