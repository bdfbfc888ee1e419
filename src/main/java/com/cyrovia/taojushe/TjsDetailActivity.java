/*
 * Shows the detail page for one video and lets the user pick an episode, a source and an action on
 * its play address. The launching intent carries the video as JSON under "json". handleIntent
 * copies its fields, initView looks up the views and bindViews fills them. initData and
 * playEpisode each call TjsApi inside an Observable bound to the activity's lifecycle, then hand
 * the result to DetailObserver or PlayUrlObserver, both of which receive this activity. Switching
 * sources goes through BottomFromSheetDialog, which calls changeFrom to store the new source and
 * reload the detail.
 */
package com.cyrovia.taojushe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.common.ToastUtils;
import router.FileOpener;
import app.main.core.ui.detail.ThumbTarget;
import app.video.tjs.DetailObserver;
import app.video.tjs.Ids;
import app.video.tjs.Layouts;
import app.video.tjs.PlayUrlObserver;
import app.video.tjs.TjsApi;
import v5.CastEvent;
import v5.DownloadEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.rr.adapter.DetailRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TjsDetailActivity extends BaseMvpActivity {
    public String videoId;
    public String title;
    public String thumb = "";
    /**
     * These placeholders survive only if the intent JSON is empty or invalid. Otherwise
     * handleIntent overwrites them with optString results, which are empty for missing keys, and
     * bindViews hides those rows.
     */
    public String actor = "未知";
    public String flagText = "未知";
    public String type = "";
    public String year = "";
    public String summary = "暂无";
    public String country = "";
    public String tag = "";
    public String score;

    public TextView zhuyanTv;
    public TextView flagTv;
    public TextView timeTv;
    public TextView typeTv;
    public TextView countryTv;
    public ImageView thumbIv;
    public View blurLayout;
    /**
     * keys holds the episode labels and episodeIds the matching ids. The episode grid's click
     * handler indexes both lists with the same position, so they must stay the same length and
     * order.
     */
    public ArrayList<String> keys = new ArrayList<>();
    public ArrayList<String> episodeIds = new ArrayList<>();
    public Toolbar toolbar;
    public int gridSpan = 8;

    public DetailRecyclerViewAdapter adapter;
    public String chapterId;
    public String sourceId;
    public JSONObject entity;
    public String sourceName;
    public JSONArray sourceArray;
    public TextView fromTv;

    /**
     * Static accessors that let other code read or replace this activity's fields; the two setters
     * return the value they store.
     */
    public static ImageView getThumbIv(TjsDetailActivity activity) {
        return activity.thumbIv;
    }

    public static int getGridSpan(TjsDetailActivity activity) {
        return activity.gridSpan;
    }

    public static View getBlurLayout(TjsDetailActivity activity) {
        return activity.blurLayout;
    }

    public static ArrayList<String> getKeys(TjsDetailActivity activity) {
        return activity.keys;
    }

    public static String getVideoTitle(TjsDetailActivity activity) {
        return activity.title;
    }

    public static void syncSelectedSourceOf(TjsDetailActivity activity) {
        activity.syncSelectedSource();
    }

    public static ArrayList<String> getEpisodeIds(TjsDetailActivity activity) {
        return activity.episodeIds;
    }

    public static DetailRecyclerViewAdapter getAdapter(TjsDetailActivity activity) {
        return activity.adapter;
    }

    public static boolean setHasPlayable(TjsDetailActivity activity, boolean hasPlayable) {
        activity.hasPlayable = hasPlayable;
        return hasPlayable;
    }

    public static JSONArray setSourceArray(TjsDetailActivity activity, JSONArray array) {
        activity.sourceArray = array;
        return array;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Reads the extra from getIntent(). If it is empty or not valid JSON, the fields keep
        // their defaults and the error is only logged.
        String json = getIntent().getStringExtra("json");
        try {
            if (!TextUtils.isEmpty(json)) {
                entity = new JSONObject(json);
                if (entity != null) {
                    videoId = entity.optString("video_id");
                    title = entity.optString("video_name");
                    thumb = entity.optString("cover");
                    country = entity.optString("area");
                    year = entity.optString("year");
                    // The flag value is stored in both tag and flagText, and bindViews shows
                    // flagText.
                    tag = flagText = entity.optString("flag");

                    score = entity.optString("score");
                    type = entity.optString("category");
                    summary = entity.optString("intro");
                    actor = entity.optString("actor");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.activity_tjs_detail;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter is used; this screen calls TjsApi directly.
        return null;
    }

    private void initToolbar() {
        toolbar = findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(Ids.collapsing_toolbar);
        // A blank title keeps the collapsing toolbar free of text, since the title is shown in
        // titleTv instead.
        collapsingToolbarLayout.setTitle(" ");
    }

    public final void initEpisodeGrid() {

        RecyclerView gridView = findViewById(Ids.gridView);
        gridView.setVisibility(View.VISIBLE);
        // A single row scrolling sideways, so the episodes form a horizontal strip.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        gridView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new DetailRecyclerViewAdapter(keys);
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            String s = episodeIds.get(position);
            String name = keys.get(position);
            // Requests the play address for the tapped episode, then moves the selection highlight
            // to it.
            playEpisode(position,s);
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        });

        gridView.setAdapter(adapter);


    }

    /**
     * Expects initView to have run, since it uses the view fields found there without null checks.
     */
    public void bindViews() {
        ((TextView) findViewById(Ids.titleTv)).setText(title);

        if (!TextUtils.isEmpty(score)) {
            // The score is appended to the title in pink through HTML font markup and also shown
            // in scoreTv with a leading space. For example, title X with score 8.5 displays as "X
            // 8.5".
            Spanned ll = Html.fromHtml("<font color=\"#FF4081\">" + score + "</font>"
            );
            TextView view = ((TextView) findViewById(Ids.titleTv));
            view.append("  ");
            view.append(ll);
            ((TextView) findViewById(Ids.scoreTv)).setText(" " + score);
        }
        if (TextUtils.isEmpty(actor)) {
            zhuyanTv.setVisibility(View.GONE);
        } else {
            zhuyanTv.setText("主演：" + actor);
        }
        if (TextUtils.isEmpty(flagText)) {
            flagTv.setVisibility(View.GONE);
        } else {
            flagTv.setText(flagText);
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
        // When hasPlayable is set, the grid is hidden and a play button starts the first episode;
        // otherwise the episode grid is built. The button appears only if episodeIds already holds
        // entries when this runs.
        if (hasPlayable) {
            if (episodeIds != null && episodeIds.size() > 0) {
                findViewById(Ids.playTv).setVisibility(View.VISIBLE);
                findViewById(Ids.playTv).setOnClickListener(v -> {
                    if (episodeIds != null && episodeIds.size() > 0) {
                        playEpisode(0,episodeIds.get(0));
                    }
                });
            }
            findViewById(Ids.gridView).setVisibility(View.GONE);
        } else {
            initEpisodeGrid();
        }

        RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(getApplicationContext()).asBitmap();
        bitmapRequestBuilder.load(thumb);
        // The cover is loaded as a bitmap and handed to ThumbTarget, which is given this activity.
        bitmapRequestBuilder.into(new ThumbTarget(this));
    }

    /**
     * Called by BottomFromSheetDialog after a source is tapped. The new sourceId is what initData
     * passes to getDetail, so the reload shows that source.
     */
    public void changeFrom(String sourceId, String sourceName,String chapterId) {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.chapterId = chapterId;
        fromTv.setText("" + sourceName);
        initData();
    }


    public final void syncSelectedSource() {
        // Picks the first source whose "checked" value is nonzero and shows its name. If none is
        // checked, sourceName and the label stay unchanged. sourceArray must be non-null when this
        // runs.
        for (int i = 0; i < sourceArray.length(); i++) {
            JSONObject jsonObject = sourceArray.optJSONObject(i);
            if (jsonObject.optInt("checked") != 0) {
                sourceName = jsonObject.optString("name");
                fromTv.setText("" + sourceName);
                break;
            }
        }
    }

    @Override
    public void initData() {
        // On success the detail JSON is emitted once. If getDetail throws, nothing is emitted and
        // only completion reaches DetailObserver.
        Observable.create((ObservableOnSubscribe<Object>) e -> {
            try {
                JSONObject videoDetail = new TjsApi()
                        .getDetail(videoId, sourceId);
                e.onNext(videoDetail);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            e.onComplete();
        })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new DetailObserver(this, this));
    }

    @Override
    public void initListener() {
        findViewById(Ids.fromTv).setOnClickListener(v -> {
            // A null sourceArray means no source list was received, so only a toast ("only one
            // source") is shown instead of the sheet.
            if (sourceArray == null) {
                ToastUtils.showShort("只有一个来源");
                return;
            }
            BottomFromSheetDialog fragement = new BottomFromSheetDialog();
            Bundle bundle = new Bundle();
            // The keys "json" and "srcName" must match those that
            // BottomFromSheetDialog.readArguments reads.
            bundle.putString("json", sourceArray.toString());
            bundle.putString("srcName",sourceName);
            fragement.setArguments(bundle);
            fragement.show(getSupportFragmentManager(), "from");
        });
    }

    @Override
    public void initView() {
        initToolbar();

        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        // Full-screen mode with the status bar hidden for this screen.
        mImmersionBar.fullScreen(true);
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        mImmersionBar.init();

        zhuyanTv = findViewById(Ids.zhuyanTv);
        flagTv = findViewById(Ids.flagTv);
        timeTv = findViewById(Ids.timeTv);
        typeTv = findViewById(Ids.typeTv);
        countryTv = findViewById(Ids.countryTv);
        thumbIv = findViewById(Ids.thumb);
        blurLayout = findViewById(Ids.blurLayout);
        fromTv = findViewById(Ids.fromTv);
    }

    /**
     * Decides in bindViews between the single play button and the episode grid. Other code sets it
     * through setHasPlayable.
     */
    public boolean hasPlayable;

    /**
     * Builds the display name, so name X with chapterId 3 becomes "X 第3集", then offers play,
     * download and cast. Play opens the URL only when it is non-empty. Download and cast post
     * events on the default EventBus for other components to handle.
     */
    public void play(String name, String chapterId, String url) {
        StringBuilder builder = new StringBuilder(name);
        if (chapterId != null && TextUtils.isDigitsOnly(chapterId)) {
            builder.append(" ");
            builder.append("第" +chapterId + "集");
        }
        new AlertDialog.Builder(this).setItems(new String[]{"播放", "下载", "投屏"}, (dialog, which) -> {
            if (which == 0) {
                if (!TextUtils.isEmpty(url)) {
                    FileOpener.playUrl(this, builder.toString(), url);
                }
            }else if (which == 1) {
                EventBus.getDefault().post(new DownloadEvent(this,url,builder.toString()));
            }else if (which == 2) {
                EventBus.getDefault().post(new CastEvent(url,builder.toString()));
            }

        }).show();
    }

    /**
     * Fetches the play address for one episode and passes both the address and the episode index
     * to PlayUrlObserver.
     */
    public final void playEpisode(int index,String chapterId) {
        Observable
                .create((ObservableOnSubscribe<Object>) e -> {
                    try {
                        JSONObject dd = new TjsApi().getPlayUrl(chapterId,videoId,sourceId);
                        // The request counts as successful only when code is one or more zeros,
                        // such as "0" or "000". A missing code reads as an empty string and fails
                        // the match.
                        if (dd.optString("code").matches("0+")) {
                            JSONObject data = dd.optJSONObject("data");
                            e.onNext(data.optString("url"));
                        } else {
                            // Failure paths emit an empty string, so PlayUrlObserver still gets a
                            // value before completion.
                            e.onNext("");
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        e.onNext("");
                    }
                    e.onComplete();
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new PlayUrlObserver(this, this, index));
    }
}
