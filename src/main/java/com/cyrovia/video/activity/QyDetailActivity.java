package com.cyrovia.video.activity;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.cyrovia.md5.R;
import com.cyrovia.md5.fragment.ParseVideoFragment;
import com.cyrovia.video.adapter.DetailRecyclerViewAdapter;
import com.cyrovia.video.model.entity.BajieBean;
import com.cyrovia.video.model.entity.DetailSerieEntity;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.pellarex.baselib.base.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;

/**
 * Detail of an iQIYI album: the BajieBean of the "entity" extra and its episodes of the
 * "videoinfos" extra (or the album link as the one episode); an episode opens the parse sheet.
 */
public class QyDetailActivity extends BaseMvpActivity {
    public BajieBean entity;
    public ArrayList<DetailSerieEntity> episodes = new ArrayList<>();
    public DetailRecyclerViewAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {
        entity = (BajieBean) intent.getSerializableExtra("entity");
        List<DetailSerieEntity> videoinfos = (List<DetailSerieEntity>) intent.getSerializableExtra("videoinfos");
        if (videoinfos != null) {
            episodes.addAll(videoinfos);
        } else if (entity != null && !TextUtils.isEmpty(entity.getVod_url())) {
            episodes.add(new DetailSerieEntity(entity.getVod_name(), entity.getVod_url()));
        }
    }

    @Override
    public void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");
        findViewById(R.id.grid).setVisibility(View.GONE);
        findViewById(R.id.pageTab).setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        if (entity == null) {
            return;
        }
        ((TextView) findViewById(R.id.titleTv)).setText(entity.getVod_name());
        ((TextView) findViewById(R.id.scoreTv)).setText(entity.getVod_continu());
        showLine(R.id.zhuyanTv, entity.getVod_actor());
        showLine(R.id.daoyanTv, entity.getVod_director());
        showLine(R.id.typeTv, entity.getVod_type());
        showLine(R.id.timeTv, entity.getVod_year());
        showLine(R.id.countryTv, entity.getVod_area());
        if (!TextUtils.isEmpty(entity.getVod_content())) {
            ((TextView) findViewById(R.id.summeryTv)).setText(Html.fromHtml(entity.getVod_content()));
        }
        if (!TextUtils.isEmpty(entity.getVod_pic())) {
            Glide.with(this).load(entity.getVod_pic()).into((ImageView) findViewById(R.id.thumb));
        }
        RecyclerView gridView = findViewById(R.id.gridView);
        gridView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        adapter = new DetailRecyclerViewAdapter(episodes, true);
        adapter.setOnItemClickListener((quickAdapter, view, position) ->
                ParseVideoFragment.newInstance(episodes.get(position).getLink(), false)
                        .show(getSupportFragmentManager(), "parse"));
        gridView.setAdapter(adapter);
    }

    public final void showLine(int id, String value) {
        TextView view = findViewById(id);
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(value);
        }
    }

    @Override
    public void initListener() {
    }
}
