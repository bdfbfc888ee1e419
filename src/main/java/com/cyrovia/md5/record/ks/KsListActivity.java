/*
 * Shows a vertical list with light-gray one-pixel dividers and opens a parameter screen for the
 * first or second row that is tapped.
 */
package com.cyrovia.md5.record.ks;

import android.content.Intent;
import android.graphics.Color;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import shared.app.core.Decryptor;
import app.common.ToastUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.adapter.SimpleTwoAdapter;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.md5.R;

import java.util.Arrays;

public class KsListActivity extends BaseMvpActivity {

    public RecyclerView recyclerView;
    public SimpleTwoAdapter adapter;

    /**
     * No presenter is used.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // Relies on initView having created the adapter. Position 1 opens BanyunParamActivity with
        // the tapped view, position 0 opens Ks2ParamActivity, and other rows do nothing.
        adapter.setOnItemClickListener((BaseQuickAdapter.OnItemClickListener) (adapter, view, position) -> {
            if (position == 1) {
                ToastUtils.startActivity(KsListActivity.this, view, BanyunParamActivity.class);
            } else if (position == 0) {
                startActivity(Ks2ParamActivity.class);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ks_list;
    }

    @Override
    public void initView() {
        initTitle(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SimpleTwoAdapter(Arrays.asList(new String[]{}));
        // Dividers are inset by margin8, one pixel thick and light gray, and include one after the
        // last row.
        LinearItemDecoration.Builder builder = new LinearItemDecoration.Builder(this);
        builder.setInsetRes(R.dimen.margin8);
        builder.setDividerSize(1);
        builder.setColor(Color.LTGRAY);
        builder.setIncludeLastDivider(true);
        LinearItemDecoration itemDecoration = builder.build();
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void handleIntent(Intent intent) {
    }

}
