/*
 * Shows one album's detail screen, built from a JSON string in the launching intent, and opens
 * playback for an episode. parseIntent parses the extra into data and copies the title, cast,
 * score, summary, country, type and cover URL into fields. It picks between two JSON shapes by
 * whether album_type is present. initData then either shows a single play button or fills episodes
 * from the link arrays, and calls fillDetails, which writes the fields into views that initView
 * must already have looked up. The load-all button refetches the full episode list on an IO thread
 * and rebuilds the grid on the main thread.
 */
package com.cyrovia.xigua;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.gyf.immersionbar.ImmersionBar;
import router.FileOpener;
import base.app.video.ViewIds;
import base.app.xigua.Ids;
import base.app.xigua.Layouts;
import app.main.core.ui.detail.ThumbTarget;
import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.context.Constants;
import app.util.HttpUtils;
import com.pellarex.baselib.base.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.BarHide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.video.adapter.DetailRecyclerViewAdapter;
import com.cyrovia.video.model.entity.DetailSerieEntity;

import okhttp3.Headers;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XgDetailActivity extends BaseMvpActivity {
    public TextView zhuyanTv;
    public TextView daoyanTv;
    public TextView timeTv;
    public TextView typeTv;
    public TextView countryTv;

    /**
     * These defaults remain only if parseIntent never reaches the assignment. optString returns an
     * empty string for a missing key, and fillDetails hides the matching row for an empty value.
     */
    public String actors = "未知";
    public String director = "未知";
    /**
     * Stays null when parseIntent does not set it; TextUtils.isEmpty in fillDetails accepts null.
     */
    public String score;
    public String summary = "暂无";
    public String thumb = "";

    public String country = "";
    public String type = "";
    public String year = "";
    public Toolbar toolbar;
    public ImageView thumbIv;
    public View blurLayout;
    public JSONObject data;
    /**
     * Shared episode list: initData appends to it, the load-all result replaces its contents, and
     * both the grid adapter and its click handler read it by position.
     */
    public List<DetailSerieEntity> episodes = new ArrayList<>();

    public String title;
    public String tag = "";
    public TextView loadAllBtn;

    public int pageSize = 8;

    /**
     * The navigation icon finishes the activity.
     */
    private void initTitle() {
        toolbar = (Toolbar) findViewById(Ids.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        noop();

        CollapsingToolbarLayout collapsingToolbarLayout =
                  findViewById(Ids.collapsing_toolbar);
        collapsingToolbarLayout.setTitle(" ");

    }


    /**
     * Builds a five-column grid over episodes. Each call creates a new adapter, which is how the
     * load-all path shows a replaced list. A tap opens ParseXgFrag as a dialog with the episode
     * link and a display title. For activity title "A", episode title "12" gives "A 第12集", while a
     * non-numeric episode title gives just "A". An empty episode title counts as digits-only,
     * giving "A 第集".
     */
    public final void initEpisodeGrid() {
        RecyclerView gridView = findViewById(Ids.gridView);
        gridView.setLayoutManager(new GridLayoutManager(this, 5));
        final DetailRecyclerViewAdapter adapter = new DetailRecyclerViewAdapter(episodes, false);
        adapter.setOnItemClickListener((baseAdapter, view, position) -> {
            DetailSerieEntity item = episodes.get(position);
            String title = item.getTitle();
            // The lambda's local title shadows the field, so the activity's title has to be
            // qualified explicitly.
            StringBuilder fullTitle = new StringBuilder(XgDetailActivity.this.title);
            if (TextUtils.isDigitsOnly(title)) {
                fullTitle.append(" ").append("第").append(title).append("集");
            }
            ParseXgFrag.newInstance(item.getLink(), fullTitle.toString()).show(getSupportFragmentManager(), "parse");
            // Records the tapped cell and then refreshes every cell, so the change of selection is
            // redrawn across the whole grid.
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        });
        gridView.setAdapter(adapter);
    }


    public final void noop() {

    }



    /**
     * Copies the parsed fields into the views and needs initView to have assigned zhuyanTv and the
     * other TextViews first. Each info row gets a label prefix, or is set to GONE when its value
     * is empty. The method finishes by building the episode grid and loading the cover bitmap into
     * a ThumbTarget that holds this activity.
     */
    public void fillDetails() {

       ((TextView) findViewById(Ids.titleTv)).setText(title);

        // A score is appended to the title in colour #FF4081 after two spaces. Title "A" with
        // score "8.5" reads "A  8.5", and the score view shows " 8.5".
        if(!TextUtils.isEmpty(score)){
            Spanned html = Html.fromHtml("<font color=\"#FF4081\">" + score + "</font>");
            TextView titleTv =  findViewById(Ids.titleTv);
            titleTv.append("  ");
            titleTv.append(html);
            ((TextView) findViewById(Ids.scoreTv)).setText(" " + score);
        }

        if (TextUtils.isEmpty(actors)) {
            zhuyanTv.setVisibility(View.GONE);
        } else {
            zhuyanTv.setText("主演："+actors);
        }

        if (TextUtils.isEmpty(director)) {
            daoyanTv.setVisibility(View.GONE);
        } else {
            daoyanTv.setText("导演："+director);
        }



        if (TextUtils.isEmpty(year)) {
            timeTv.setVisibility(View.GONE);
        } else {
            timeTv.setText("年份："+year);
        }

        if (TextUtils.isEmpty(type)) {
            typeTv.setVisibility(View.GONE);
        } else {
            typeTv.setText("类型："+type);
        }


        if (TextUtils.isEmpty(country)) {
            countryTv.setVisibility(View.GONE);
        } else {
            countryTv.setText("国家："+country);
        }

        // With an empty summary the summary view keeps whatever text the layout gives it. A
        // non-empty summary is rendered as HTML.
        if(!TextUtils.isEmpty(summary)){
            TextView summeryTv = findViewById(Ids.summeryTv);
            summeryTv.setText(Html.fromHtml(summary));
        }

        initEpisodeGrid();


        // Using the application context ties the Glide request to the application's lifecycle
        // rather than this activity's.
        RequestBuilder<Bitmap> requestBuilder = Glide.with(getApplicationContext()).asBitmap();
        requestBuilder.load(thumb);
        requestBuilder.into(new ThumbTarget(this));

    }





    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return Layouts.xg_activity_detail;
    }


    @Override
    public void initData() {
        // optInt yields 0 when album_type is missing, so the explicit has() check is what routes
        // the missing-key shape into the single-play branch alongside type 3.
        int type = data.optInt("album_type");
        if (type == 3 || !data.has("album_type")) {
            //just one episode only
            findViewById(ViewIds.playTv).setVisibility(View.VISIBLE);
            findViewById(ViewIds.gridView).setVisibility(View.GONE);

            // The play URL is the site root plus albumId for the shape without album_type.
            // Otherwise it is the site root plus the album_id of the first ascending link entry.
            findViewById(ViewIds.playTv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = "https://www.ixigua.com/";
                    if (!data.has("album_type")) {
                        url += data.optString("albumId");
                    } else {
                        JSONObject link = data.optJSONObject("episode_link");
                        JSONArray asc = link.optJSONArray("asc_link");
                        JSONObject first = asc.optJSONObject(0);
                        url += first.optString("album_id");
                    }


                    ParseXgFrag.newInstance(url, title).show(getSupportFragmentManager(), "parse");

                }
            });

        }else {

            // Multi-episode path: ascending links are appended first, then descending ones. Each
            // entry uses seq as its title and the site root plus id as its link. A missing
            // episode_link or array skips its loop.
            JSONObject link = data.optJSONObject("episode_link");
            JSONArray asc = link == null ? null : link.optJSONArray("asc_link");
            JSONArray desc = link == null ? null : link.optJSONArray("desc_link");

            for (int i = 0; asc != null && i < asc.length(); i++) {
                JSONObject item = asc.optJSONObject(i);
                DetailSerieEntity entity = new DetailSerieEntity(item.optString("seq"), "https://www.ixigua.com/"+item.optString("id"));
                episodes.add(entity);
            }


            for (int i = 0; desc != null && i < desc.length(); i++) {
                JSONObject item = desc.optJSONObject(i);
                DetailSerieEntity entity = new DetailSerieEntity(item.optString("seq"), "https://www.ixigua.com/"+item.optString("id"));
                episodes.add(entity);
            }

        }


        // An exception in any view update is printed. Views set before the failing step keep their
        // new values, and the rest keep their layout state.
        try {
            fillDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        // Shows a loading dialog, then, on an IO thread, reads the album_id of the first
        // album_content entry. It fetches the full link list with Referer and User-Agent headers
        // and emits the response's data array when present. Any exception is printed and only
        // completion follows, so the current list stays. The chain is bound to the activity's
        // lifecycle.
        loadAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoadingDialog.show(XgDetailActivity.this);
                Observable.create((ObservableOnSubscribe<JSONArray>) emitter -> {
                    try {

                        String albumId = data.optJSONArray("album_content").optJSONObject(0).optString("album_id");

                        String allListUrl = "https://www.ixigua.com/api/searchv2/all_album_link?album_id="+albumId;
                        Headers.Builder builder = new Headers.Builder();
                        builder.set("Referer", "https://www.ixigua.com/search/");
                        builder.set("User-Agent", Constants.USER_AGENT );


                        String st =HttpUtils.fetch(allListUrl, true, builder.build());
                        JSONArray array = new JSONObject(st).optJSONArray("data");

                        if(array!=null){
                            emitter.onNext(array);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    emitter.onComplete();
                })
                          .subscribeOn(Schedulers.io())
                          .observeOn(AndroidSchedulers.mainThread())
                          .compose(RxLifecycleUtils.bindToLifecycle(XgDetailActivity.this))
                          .subscribe((Consumer<JSONArray>) jsonArray -> {
                              // An empty or missing result leaves the current episodes untouched.
                              // Otherwise the list is replaced in server order and a fresh grid
                              // adapter is built over it.
                              if(jsonArray!=null && jsonArray.length()>0){
                                  episodes.clear();
                                  for(int i=0; i<jsonArray.length(); i++){
                                      JSONObject item = jsonArray.optJSONObject(i);
                                      DetailSerieEntity entity = new DetailSerieEntity(item.optString("seq"), "https://www.ixigua.com/"+item.optString("id"));
                                      episodes.add(entity);
                                  }
                                  initEpisodeGrid();
                              }
                          }, (Consumer<Throwable>) throwable -> {

                          }, () -> LoadingDialog.dismissLoading());

            }
        });
    }

    /**
     * Sets up the toolbar, switches to full screen with the status bar hidden, and looks up the
     * views that fillDetails and initListener use.
     */
    @Override
    public void initView() {
        initTitle();


        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fullScreen(true);
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        mImmersionBar.init();

        zhuyanTv = (TextView) findViewById(Ids.zhuyanTv);
        daoyanTv = (TextView) findViewById(Ids.daoyanTv);
        timeTv = (TextView) findViewById(Ids.timeTv);
        typeTv = (TextView) findViewById(Ids.typeTv);
        countryTv = (TextView) findViewById(Ids.countryTv);
        thumbIv  = (ImageView) findViewById(Ids.thumb);
        blurLayout = findViewById(Ids.blurLayout);
        loadAllBtn = (TextView)findViewById(ViewIds.loadAllBtn);
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }



    /**
     * Builds a title of the chapter, a space, and then either the episode wrapped as 第N集 when it
     * is all digits, or the raw text. ("A", "3", link) gives "A 第3集". A null tileText is
     * concatenated as the text "null". Nothing happens for an empty link.
     */
    public void play(String chapter, String tileText,String link) {

        if (!TextUtils.isEmpty(link)) {
            String title = chapter + " ";
            if (tileText != null && TextUtils.isDigitsOnly(tileText)) {
                title += "第" + tileText + "集";
            } else {
                title += tileText;
            }

            FileOpener.playUrl(this, title, link);
        }
    }

    @Override
    public void parseIntent(Intent intent) {

        // Reads the extra from the activity's own intent, not from the intent argument.
        String json = getIntent().getStringExtra("json");

        if (json != null) {
            try {
                data = new JSONObject(json);
                title = data.optString("title");
                int type = data.optInt("album_type");

                // The shape without album_type carries the keys that XgListAdapter reads, such as
                // coverList and ratingScore. The other branch reads the keys that XgSearchAdapter
                // uses, such as rating and video_cover_info.
                if(!data.has("album_type")){
                    thumb = data.optJSONArray("coverList").optJSONObject(0).optString("url");
                    // The regex strips brackets and double quotes, so a JSON array text like
                    // ["A","B"] becomes A,B. The same is done for areas and tags below.
                    actors = data.optString("actorList").replaceAll("(\\[|\\]|\")","");
                    director = data.optString("director");
                    score = data.optString("ratingScore");
                    // An all-digit score gets a point after its first digit: "85" becomes "8.5",
                    // and "7" becomes "7.".
                    if(score.matches("\\d+")){
                        String first = score.substring(0,1);
                        score = score.replaceFirst(first, first+".");
                    }
                    summary = data.optString("intro");
                    country = data.optString("areaList").replaceAll("(\\[|\\]|\")","");
                    this.type = data.optString("tagList").replaceAll("(\\[|\\]|\")","");
                }else{
                    actors = data.optString("actor");
                    director = data.optString("director");
                    score = data.optString("rating");
                    summary = data.optString("summary");
                    country = data.optString("area");
                    this.type = data.optString("album_type_cn");
                    JSONObject thumbObject = data.optJSONObject("video_cover_info");
                    thumb = thumbObject.optString("url");
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


}
