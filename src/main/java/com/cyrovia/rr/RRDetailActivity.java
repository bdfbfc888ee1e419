/*
 * Detail screen for one BajieBean received in the intent. handleIntent copies the bean's fields
 * and splits its episode string into the parallel lists keys and episodeUrls. initData fetches
 * detail JSON by the bean's id and hands it to DetailObserver. updateViews fills the text views,
 * derives the status label, builds the episode list and loads the thumbnail. Tapping an episode
 * plays its URL with a title built from the movie and episode names.
 */
package com.cyrovia.rr;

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

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import app.util.HttpUtils;
import router.FileOpener;
import app.video.rr.ApiUrls;
import app.video.rr.DetailObserver;
import app.video.rr.Ids;
import app.video.rr.Layouts;
import app.main.core.ui.detail.ThumbTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cyrovia.video.model.entity.BajieBean;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.rr.adapter.DetailRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RRDetailActivity extends BaseMvpActivity {
    public TextView countryTv;
    public TextView daoyanTv;
    public BajieBean entity;
    public Toolbar toolbar;
    public String score;
    public String thumb;
    public String title;
    public TextView timeTv;
    public TextView typeTv;
    public ImageView thumbIv;
    public TextView zhuyanTv;
    public View blurLayout;
    public String summary;
    public String director;
    public String actors;
    public String type;
    public String year;
    public String country;
    public String tag;
    public ArrayList<String> keys;
    public ArrayList<String> episodeUrls;
    public int spanCount;
    
    /**
     * Placeholder text for fields that may never be filled; empty strings make updateViews hide
     * the matching row.
     */
    public RRDetailActivity() {
        this.summary = "暂无";
        this.director = "未知";
        this.actors = "未知";
        this.type = "";
        this.year = "";
        this.country = "";
        this.tag = "";
        this.keys = new ArrayList<String>();
        this.episodeUrls = new ArrayList<String>();
        this.spanCount = 8;
        this.thumb = "";
    }
    
    /**
     * The toolbar's navigation button closes the screen.
     */
    private void initTitle() {
        this.toolbar = (Toolbar)this.findViewById(Ids.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.toolbar.setNavigationOnClickListener((View.OnClickListener)new View.OnClickListener() {
            public void onClick(final View v) {
                RRDetailActivity.this.finish();
            }
        });
        this.setupTitleBarHook();
        final CollapsingToolbarLayout collapsingToolbarLayout = this.findViewById(Ids.collapsing_toolbar);
        // A single space is used as the title so the collapsing bar shows no visible text.
        collapsingToolbarLayout.setTitle((CharSequence)" ");
    }
    
    public final void setupTitleBarHook() {
    }
    
    /**
     * Derives a status label from tag. A tag containing "完结" shows "(已完结)". Otherwise a tag with
     * "更新至" or "/" is scanned for numbers: the first becomes the current count and each later one
     * is paired with it. For example, "更新至12/40" shows "(12/40集)". With a single number the label
     * stays hidden, and with three numbers the last pairing wins.
     */
    public final void updateStatus() {
        if (!TextUtils.isEmpty((CharSequence)this.tag)) {
            final TextView statusTv = this.findViewById(Ids.statusTv);
            if (this.tag.contains("完结")) {
                statusTv.setText((CharSequence)"(已完结)");
                statusTv.setVisibility(View.VISIBLE);
            }
            else if (this.tag.contains("更新至") || this.tag.contains("/")) {
                final Pattern compile = Pattern.compile("(\\d+)");
                final String s = this.tag;
                final String s2 = "";
                final String s3 = s;
                final Matcher matcher = compile.matcher((CharSequence)s3);
                String s4 = s2;
                while (matcher.find()) {
                    if (TextUtils.isEmpty((CharSequence)s4)) {
                        s4 = matcher.group(1);
                    }
                    else {
                        statusTv.setText((CharSequence)String.format("(%s/%s集)", s4, matcher.group(1)));
                        statusTv.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        // Episodes are loaded whatever the tag holds, so the list appears even with no status
        // label.
        this.loadEpisodes();
    }
    
    public final void loadEpisodes() {
        final RecyclerView gridView = this.findViewById(Ids.gridView);
        gridView.setVisibility(View.VISIBLE);
        // One span, so every episode sits in a single line of the list.
        gridView.setLayoutManager(new StaggeredGridLayoutManager(1, 0));
        final DetailRecyclerViewAdapter detailRecyclerViewAdapter = new DetailRecyclerViewAdapter(this.keys);
        ((BaseQuickAdapter) detailRecyclerViewAdapter).setOnItemClickListener((BaseQuickAdapter.OnItemClickListener)new BaseQuickAdapter.OnItemClickListener() {
            public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {
                // The position indexes keys and episodeUrls together; handleIntent fills them in
                // lockstep, so their indexes match.
                final String videoUrl = RRDetailActivity.this.episodeUrls.get(position);
                final String videoName = RRDetailActivity.this.keys.get(position);
                RRDetailActivity.this.play(RRDetailActivity.this.title, videoName, videoUrl);
            }
        });
        gridView.setAdapter((RecyclerView.Adapter)detailRecyclerViewAdapter);
    }
    
    @Override
    public int getLayoutId() {
        return Layouts.activity_rr_detail;
    }
    
    @Override
    public void initData() {
        // Runs the blocking fetch when subscribed. If the JSON fails to parse, the error is
        // printed and the stream completes without emitting anything. The stream is bound to the
        // activity lifecycle, and the request depends on entity having been set by handleIntent.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            final String str = HttpUtils.fetchString(ApiUrls.detailUrl(entity.getVod_id()), true);
            try {
                emitter.onNext(new JSONObject(str));
            }
            catch (Exception t) {
                t.printStackTrace();
            }
            emitter.onComplete();
        }).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new DetailObserver(this, this));
    }
    
    @Override
    public void initView() {
        // The toolbar is set up before the status bar is hidden, and the view references are
        // cached for updateViews.
        this.initTitle();
        final ImmersionBar barWithExplicitHeight = ImmersionBar.with(this);
        barWithExplicitHeight.fullScreen(true);
        barWithExplicitHeight.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        barWithExplicitHeight.init();
        this.zhuyanTv = (TextView)this.findViewById(Ids.zhuyanTv);
        this.daoyanTv = (TextView)this.findViewById(Ids.daoyanTv);
        this.timeTv = (TextView)this.findViewById(Ids.timeTv);
        this.typeTv = (TextView)this.findViewById(Ids.typeTv);
        this.countryTv = (TextView)this.findViewById(Ids.countryTv);
        this.thumbIv = (ImageView)this.findViewById(Ids.thumb);
        this.blurLayout = this.findViewById(Ids.blurLayout);
    }
    
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
    
    @Override
    public boolean useEventBus() {
        return false;
    }
    
    /**
     * Reads the bean from getIntent() rather than from the parameter. tag and country both take
     * the area field, score takes the continuation field, and year is not assigned here.
     */
    @Override
    public void handleIntent(final Intent intent) {
        this.entity = (BajieBean)this.getIntent().getSerializableExtra("entity");
        if (this.entity != null) {
            this.title = this.entity.getVod_name();
            this.tag = this.entity.getVod_area();
            this.thumb = this.entity.getVod_pic();
            this.actors = this.entity.getVod_actor();
            this.director = this.entity.getVod_director();
            this.score = this.entity.getVod_continu();
            this.summary = this.entity.getVod_content();
            this.country = this.entity.getVod_area();
            this.type = this.entity.getList_name();
            final String input = this.entity.getVod_url();
            if (!TextUtils.isEmpty((CharSequence)input)) {
                // Episodes are whitespace-separated "name$url" pairs
                final String[] split = input.split("\\s+");
                // For example, "01$u1 hd$u2 x" gives keys ["01", "高清"] and URLs ["u1", "u2"]. The
                // token "x" has no "$" and is skipped. Any parts after the second one are dropped.
                for (final String str : split) {
                    final String[] split2 = str.split("\\$");
                    if (split2 != null && split2.length > 1) {
                        if ("hd".equalsIgnoreCase(split2[0])) {
                            split2[0] = "高清";
                        }
                        this.keys.add(split2[0]);
                        this.episodeUrls.add(split2[1]);
                    }
                }
            }
        }
    }
    
    @Override
    public void initListener() {
    }
    
    /**
     * Fills the screen from the fields. A non-empty score is appended to the title in pink and
     * copied to the score view. Each detail row is hidden when its value is empty. updateStatus
     * then builds the episode list, and the thumbnail loads last.
     */
    public void updateViews() {
        ((TextView)this.findViewById(Ids.titleTv)).setText((CharSequence)this.title);
        if (!TextUtils.isEmpty((CharSequence)this.score)) {
            final Spanned fromHtml = Html.fromHtml("<font color=\"#FF4081\">" + this.score + "</font>");
            final TextView titleTv = this.findViewById(Ids.titleTv);
            titleTv.append((CharSequence)"  ");
            titleTv.append((CharSequence)fromHtml);
            ((TextView)this.findViewById(Ids.scoreTv)).setText((CharSequence)(" " + this.score));
        }
        if (TextUtils.isEmpty((CharSequence)this.actors)) {
            this.zhuyanTv.setVisibility(View.GONE);
        }
        else {
            this.zhuyanTv.setText((CharSequence)("主演：" + this.actors));
        }
        if (TextUtils.isEmpty((CharSequence)this.director)) {
            this.daoyanTv.setVisibility(View.GONE);
        }
        else {
            this.daoyanTv.setText((CharSequence)("导演：" + this.director));
        }
        if (TextUtils.isEmpty((CharSequence)this.year)) {
            this.timeTv.setVisibility(View.GONE);
        }
        else {
            this.timeTv.setText((CharSequence)("年份：" + this.year));
        }
        if (TextUtils.isEmpty((CharSequence)this.type)) {
            this.typeTv.setVisibility(View.GONE);
        }
        else {
            this.typeTv.setText((CharSequence)("类型：" + this.type));
        }
        if (TextUtils.isEmpty((CharSequence)this.country)) {
            this.countryTv.setVisibility(View.GONE);
        }
        else {
            this.countryTv.setText((CharSequence)("国家：" + this.country));
        }
        if (!TextUtils.isEmpty((CharSequence)this.summary)) {
            ((TextView)this.findViewById(Ids.summeryTv)).setText(Html.fromHtml((String)this.summary));
        }
        this.updateStatus();
        // The thumbnail is loaded as a Bitmap with the application context and passed to
        // ThumbTarget.
        final RequestBuilder<Bitmap> request = Glide.with(this.getApplicationContext()).asBitmap();
        request.load(this.thumb);
        request.into(new ThumbTarget(this));
    }
    
    /**
     * Ignores an empty URL. A numeric episode name becomes "第N集", so "3" gives "Title 第3集"; any
     * other name is appended as is, so "高清" gives "Title 高清".
     */
    public void play(final String movieTitle, final String episodeName, final String url) {
        if (!TextUtils.isEmpty((CharSequence)url)) {
            String title;
            if (episodeName != null && TextUtils.isDigitsOnly((CharSequence)episodeName)) {
                title = movieTitle + " " + "第" + episodeName + "集";
            }
            else {
                title = movieTitle + " " + episodeName;
            }
            FileOpener.playUrl(this, title, url);
        }
    }
}
