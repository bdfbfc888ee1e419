/*
 * Shows one title's detail page from the JSON in the json extra, then fetches more detail and
 * resolves episode stream addresses over the network. parseIntent fills the string fields from
 * that JSON, initView binds views and hides the status bar, and initData requests detail by id and
 * passes the result to DetailObserver. showDetail renders the fields, sets up either a single play
 * button or the horizontal episode list depending on isSeries, and loads the cover through
 * ThumbTarget. Picking an episode calls playEpisode, which looks up an m3u8 address and hands it,
 * possibly empty, to PlayUrlObserver with the position.
 */
package com.cyrovia.rr.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import router.FileOpener;
import b.app.rr.ApiUtils;
import b.app.rr.Ids;
import b.app.rr.Layouts;
import b.app.rr.ui.DetailObserver;
import b.app.rr.ui.PlayUrlObserver;
import app.main.core.ui.detail.ThumbTarget;
import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gyf.immersionbar.ImmersionBar;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.BarHide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.rr.adapter.DetailRecyclerViewAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class RrAppDetailActivity extends BaseMvpActivity {

    public Toolbar toolbar;
    public TextView zhuyanTv;
    public TextView daoyanTv;
    public TextView timeTv;
    public TextView typeTv;
    public TextView countryTv;
    public ImageView thumbIv;
    public View blurLayout;

    public String score;
    public String summary = "暂无";
    /**
     * These defaults stay only if parseIntent skips its JSON branch; optString replaces them with
     * an empty string for a missing key, and showDetail then hides the matching row.
     */
    public String director = "未知";
    public String actor = "未知";
    public String type = "";//类型
    public String year = "";//年份
    public String country = "";//地区
    public String tag = "";
    //分集名称
    public ArrayList<String> keys = new ArrayList<>();
    //分集播放标识
    public ArrayList<String> playUrls = new ArrayList<>();
    public String title;
    public String id;
    public JSONObject entity;
    /**
     * When true, showDetail offers only a play button for the first entry of playUrls and hides
     * the episode list; when false, it builds the list.
     */
    public boolean isSeries;
    public int spacing = 8;
    public String thumb = "";

    private void initTitle() {
        toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> finish());
        setupNavigation();
        CollapsingToolbarLayout collapsingLayout =
                (CollapsingToolbarLayout) findViewById(Ids.collapsing_toolbar);
        // A blank title keeps the collapsing header empty; showDetail writes the title into
        // titleTv instead.
        collapsingLayout.setTitle(" ");
    }

    public final void setupNavigation() {
    }

    public final void initStatus() {
        // Shown in parentheses only when the tag has visible characters and is not the literal
        // text null, so tag "HD" appears as (HD).
        if (!TextUtils.isEmpty(tag) && !tag.trim().isEmpty() && !tag.equalsIgnoreCase("null")) {
            TextView statusTv = findViewById(Ids.statusTv);
            statusTv.setText("(" + tag + ")");
            statusTv.setVisibility(View.VISIBLE);
        }
        initEpisodeGrid();
    }

    public final void initEpisodeGrid() {
        RecyclerView recyclerView = findViewById(Ids.gridView);
        recyclerView.setVisibility(View.VISIBLE);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        // 创建RecyclerViewAdapter，并将分集名称传递给Adapter
        DetailRecyclerViewAdapter helper = new DetailRecyclerViewAdapter(keys);
        // The play request starts first, then the tapped row is marked and the whole list rebound,
        // because setSelectedPosition alone does not redraw rows.
        helper.setOnItemClickListener((adapter, view, position) -> {
            // keys and playUrls must hold matching entries at each index; a position past the end
            // of playUrls throws IndexOutOfBoundsException.
            String playUrl = playUrls.get(position);
            String name = keys.get(position);
            playEpisode(position, playUrl);
            // 设置选中位置
            helper.setSelectedPosition(position);
            // 重新加载RecyclerView数据
            helper.notifyDataSetChanged();
        });

        // 将Adapter设置给RecyclerView
        recyclerView.setAdapter(helper);
    }


    public void showDetail() {


        ((TextView) findViewById(Ids.titleTv)).setText(title);
        if (!TextUtils.isEmpty(score)) {
            //分数颜色处理
            Spanned scoreHtml = Html.fromHtml("<font color=\"#FF4081\">" + score + "</font>");
            TextView scoreTvInTitle = (TextView) findViewById(Ids.titleTv);
            scoreTvInTitle.append("  ");
            scoreTvInTitle.append(scoreHtml);
            ((TextView) findViewById(Ids.scoreTv)).setText(" " + score);
        }
        // Each info row is hidden when its value is empty, which happens when parseIntent found no
        // matching key.
        if (TextUtils.isEmpty(actor)) {
            zhuyanTv.setVisibility(View.GONE);
        } else {
            zhuyanTv.setText("主演：" + actor);
        }
        if (TextUtils.isEmpty(director)) {
            daoyanTv.setVisibility(View.GONE);
        } else {
            daoyanTv.setText("导演：" + director);
        }
        if (TextUtils.isEmpty(year)) {
            timeTv.setVisibility(View.GONE);
        } else {
            timeTv.setText("年份：" + year);
        }
        if (TextUtils.isEmpty(type)) {
            typeTv.setVisibility(View.GONE);
        } else {
            typeTv.setText("类型：" + type);
        }
        if (TextUtils.isEmpty(country)) {
            countryTv.setVisibility(View.GONE);
        } else {
            countryTv.setText("国家：" + country);
        }
        if (!TextUtils.isEmpty(summary)) {
            ((TextView) findViewById(Ids.summeryTv)).setText(Html.fromHtml(summary));
        }
        if (isSeries) {
            if (playUrls != null && playUrls.size() > 0) {
                findViewById(Ids.playTv).setVisibility(View.VISIBLE);
                findViewById(Ids.playTv).setOnClickListener(v -> {
                    // Re-checked on each click, so an emptied list makes the button do nothing
                    // instead of throwing.
                    if (playUrls == null || playUrls.size() <= 0) {
                        return;
                    }
                    String playUrl = playUrls.get(0);
                    playEpisode(0, playUrl);
                });
            }
            findViewById(Ids.gridView).setVisibility(View.GONE);
        } else {
            //初始化分集列表
            initStatus();
        }


        // The cover is decoded to a Bitmap and handed to ThumbTarget instead of an ImageView, and
        // the request is tied to the application context, not this activity.
        RequestBuilder<Bitmap> bitmapRequest = Glide.with(getApplicationContext()).asBitmap();
        bitmapRequest.load(thumb);
        bitmapRequest.into(new ThumbTarget(this));

    }

    @Override
    public int getLayoutId() {
        return Layouts.activity_rr_detail;
    }

    @Override
    public void initData() {
        Observable.create((ObservableOnSubscribe<JSONObject>) emitter -> {
                    // A result that fails to parse emits nothing and only completes, so
                    // DetailObserver sees onComplete without onNext.
                    String result = ApiUtils.get(ApiUtils.encodeDetail(id));
                    try {
                        emitter.onNext(new JSONObject(result));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emitter.onComplete();
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new DetailObserver(this, this));

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        initTitle();

        // fullScreen and hideBar only configure; init applies them, so it must come last.
        ImmersionBar immersionBar = ImmersionBar.with(this);
        immersionBar.fullScreen(true);
        immersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        immersionBar.init();

        zhuyanTv = findViewById(Ids.zhuyanTv);
        daoyanTv = findViewById(Ids.daoyanTv);
        timeTv = findViewById(Ids.timeTv);
        typeTv = findViewById(Ids.typeTv);
        countryTv = findViewById(Ids.countryTv);
        thumbIv = findViewById(Ids.thumb);
        blurLayout = findViewById(Ids.blurLayout);
    }

    /**
     * Builds a label from entityTag plus the episode tag, turning an all-digit tag into an episode
     * label, so tag "3" becomes 第3集; nothing plays when url is empty or null.
     */
    public void play(String entityTag, String tag, String url) {
        if (!TextUtils.isEmpty(url)) {
            String showTag = tag;
            if (tag != null && TextUtils.isDigitsOnly(tag)) {
                showTag = "第" + tag + "集";
            }
            FileOpener.playUrl(RrAppDetailActivity.this, entityTag + " "
                    + showTag, url);
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        Intent parseIntent = getIntent();
        // The extra carries the full row object, not just an id; area maps to country, cat to type
        // and cover to thumb.
        String id = parseIntent.getStringExtra("json");
        try {
            if (!TextUtils.isEmpty(id)) {
                entity = new JSONObject(id);
                if (entity != null) {
                    this.id = entity.optString("id");
                    title = entity.optString("title");
                    thumb = entity.optString("cover");
                    actor = entity.optString("actor");
                    director = entity.optString("director");
                    score = entity.optString("score");
                    country = entity.optString("area");
                    type = entity.optString("cat");
                    year = entity.optString("year");
                }
            }
        } catch (Exception e) {
            // A malformed extra leaves every field at its default, so id stays null for the later
            // detail request.
            e.printStackTrace();
        }

    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    /**
     * Resolves the stream address for one episode: url is the episode's entry from playUrls, sent
     * together with this.id to ApiUtils.getPlayUrl.
     */
    public final void playEpisode(int position, String url) {
        Observable.create((ObservableOnSubscribe<String>) emitter -> {
                    String playUrl = "";
                    try {
                        String result = ApiUtils.getPlayUrl(this.id, url);
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        // Only an all-zero code leads into data.moviePlayInfo.m3u8.url; a missing
                        // object along that path throws, is caught, and an empty string is emitted
                        // instead, so PlayUrlObserver gets one value per request.
                        if (code.matches("0+")) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONObject moviePlayInfo = data.optJSONObject("moviePlayInfo");
                            JSONObject _m3u8 = moviePlayInfo.optJSONObject("m3u8");
                            playUrl = _m3u8.optString("url");
                            emitter.onNext(playUrl);
                        } else {
                            emitter.onNext("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        emitter.onNext("");
                    }
                    emitter.onComplete();
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new PlayUrlObserver(this, this, position));

    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

}
