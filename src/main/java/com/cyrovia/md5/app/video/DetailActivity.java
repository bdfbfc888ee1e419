/*
 * Shows a video's detail screen by fetching its page and pulling out fields with XPath.
 * handleIntent takes the link, title, tag, thumbnail and type from the passed list entry. initData
 * runs loadDetail, whose Rx chain calls parseDocument. parseDocument first lets a subclass's
 * parseExtras replace the settings, then downloads the HTML and fills the summary, thumbnail,
 * episode groups and info fields. showDetail writes these into the views that initView located,
 * builds group tabs and the episode strip. Tapping an episode opens ParseVideoFragment, and a
 * PlaySelectEvent carrying exactly one URL starts playback through FileOpener.
 */
package com.cyrovia.md5.app.video;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import app.main.core.event.play.PlaySelectEvent;
import app.util.HttpUtils;
import app.main.core.ui.detail.DetailObserver;
import app.main.core.ui.detail.TabSelectedListener;
import app.main.core.ui.detail.ThumbTarget;
import router.FileOpener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.app.video.adapter.DetailRecyclerViewAdapter;
import com.cyrovia.md5.fragment.ParseVideoFragment;
import com.cyrovia.md5.R;
import com.cyrovia.video.model.entity.DetailSerieEntity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import us.codecraft.xsoup.Xsoup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class DetailActivity extends BaseMvpActivity {

    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String url;
    public String baseUrl;
    public TextView zhuyanTv, daoyanTv, timeTv, typeTv, countryTv;
    public Toolbar toolbar;
    public ImageView thumbIv;
    public View blurLayout;
    public TabLayout pageTab;
    public ListEntity entity;
    public String title;

    public String summary = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String score;
    public String link;
    public String thumb = "";
    public String type = "";
    public String director = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String actor = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String releaseTime = "";
    public String country = "";
    public String tag = "";
    public String referer;
    /**
     * Episodes for the horizontal strip, handed to the adapter in initRecyclerView; when groups
     * exist it is filled with a copy of one group's entries.
     */
    public ArrayList<DetailSerieEntity> series = new ArrayList<>();
    public DetailRecyclerViewAdapter seriesAdapter;
    /**
     * Exposed through getPageSize; nothing else in this class reads it.
     */
    public int pageSize = 8;
    /**
     * Default XPath settings; a subclass's parseExtras may replace them before the page is parsed.
     */
    public String summaryXpath = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String thumbXpath = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String seriesXpath = Decryptor.decrypt(new byte[]{}, new byte[]{});
    public String groupXpath = "";
    /**
     * Read by parseDocument in fixed order. With five or fewer entries they are actor, director,
     * release time, type and country; with more, they are label/value pairs in that same order.
     */
    public List<String> infoXpaths = Arrays.asList(new String[]{});

    @Override
    public int getLayoutId() {
        return R.layout.activity_detail;
    }

    @Override
    public BasePresenter createPresenter() {
        // No presenter; this activity does its own loading.
        return null;
    }

    @Override
    public boolean useEventBus() {
        return true;
    }

    @Override
    public void initData() {
        loadDetail();
    }

    public final void loadDetail() {
        // The emitted empty string only drives one emission and its value is ignored. No scheduler
        // is set in this chain itself, so parseDocument runs on the subscribing thread unless the
        // composed transformer changes that.
        Observable.just("")
                .map((Function<String, String>) s -> {
                    parseDocument();
                    return "";
                })
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new DetailObserver(DetailActivity.this, this));

    }

    public final void parseDocument() {
        try {
            // parseExtras must run first because it can replace baseUrl and every XPath used
            // below.
            parseExtras();
            // baseUrl is given to Jsoup as the document's base URI for resolving relative links.
            Document document = Jsoup.parse(HttpUtils.fetchString(url, true), baseUrl);

            // Xsoup's get() yields the first match's value or null; showDetail renders a non-empty
            // summary as HTML.
            this.summary = Xsoup.select(document, this.summaryXpath).get();
            String thumbUrl = Xsoup.select(document, this.thumbXpath).get();
            // The thumbnail is replaced only when the scraped value is non-empty and starts with
            // the decrypted prefix; otherwise the thumb from the intent stays.
            if (!TextUtils.isEmpty(thumbUrl)) {
                if (thumbUrl.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    this.thumb = thumbUrl;
                }
            }
            parseSeries(document);
            // Up to five xpaths: one value each; more: alternating label and value.
            if (infoXpaths != null) {
                // Example with ten XPaths: index 0 yields a label with the decrypted pattern
                // removed plus a separator, and index 1 appends its value and the combined text
                // becomes actor. Pairs 2/3 give director, 4/5 release time, 6/7 type and 8/9
                // country.
                if (infoXpaths.size() > 5) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < infoXpaths.size(); i++) {
                        String content = Xsoup.select(document, infoXpaths.get(i)).get();
                        // A null match skips that index, so a null value leaves its field at
                        // whatever it held before.
                        if (content != null) {
                            if ((i) % 2 == 0) {
                                // name
                                stringBuilder = new StringBuilder();
                                stringBuilder.append(content.replaceAll(Decryptor.decrypt(new byte[]{}, new byte[]{}), ""));
                                stringBuilder.append(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                            } else {
                                // value
                                stringBuilder.append(content);
                                // Odd indices past 9 are assembled but assigned to no field.
                                switch (i) {
                                    case 1:
                                        actor = stringBuilder.toString();
                                        break;
                                    case 3:
                                        director = stringBuilder.toString();
                                        break;
                                    case 5:
                                        releaseTime = stringBuilder.toString();
                                        break;
                                    case 7:
                                        type = stringBuilder.toString();
                                        break;
                                    case 9:
                                        country = stringBuilder.toString();
                                        break;
                                }
                            }
                        }
                    }
                } else {
                    // Each index maps straight to one field: 0 actor, 1 director, 2 release time,
                    // 3 type, 4 country; entries past 4 are read but unused.
                    for (int i = 0; i < infoXpaths.size(); i++) {
                        String content = Xsoup.select(document, infoXpaths.get(i)).get();
                        if (content != null) {
                            switch (i) {
                                case 0:
                                    actor = content;
                                    break;
                                case 1:
                                    director = content;
                                    break;
                                case 2:
                                    releaseTime = content;
                                    break;
                                case 3:
                                    type = content;
                                    break;
                                case 4:
                                    country = content;
                                    break;
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Any exception, including one from the network fetch, ends parsing here and leaves
            // the fields set so far.
            e.printStackTrace();
        }
    }

    public void parseExtras() {

    }

    /**
     * Needs initView to have run, since it uses the view fields directly.
     */
    public void showDetail() {
        TextView titleTv = findViewById(R.id.titleTv);
        titleTv.setText(title);
        // A score is appended to the title as HTML after two spaces and also shown in scoreTv.
        if (!TextUtils.isEmpty(score)) {
            Spanned s = Html.fromHtml(Decryptor.decrypt(new byte[]{}, new byte[]{}) + score + Decryptor.decrypt(new byte[]{}, new byte[]{}));
            TextView title = findViewById(R.id.titleTv);
            title.append("  ");
            title.append(s);
            TextView scoreTv = findViewById(R.id.scoreTv);
            scoreTv.setText(" " + score);
        }
        // Each info field hides its view when empty, so a page missing a value shows no blank row.
        if (TextUtils.isEmpty(actor)) {
            zhuyanTv.setVisibility(View.GONE);
        } else {
            zhuyanTv.setText("" + actor);
        }
        if (TextUtils.isEmpty(director)) {
            daoyanTv.setVisibility(View.GONE);
        } else {
            daoyanTv.setText("" + director);
        }
        if (TextUtils.isEmpty(releaseTime)) {
            timeTv.setVisibility(View.GONE);
        } else {
            timeTv.setText("" + releaseTime);
        }
        if (TextUtils.isEmpty(type)) {
            typeTv.setVisibility(View.GONE);
        } else {
            typeTv.setText("" + type);
        }
        if (TextUtils.isEmpty(country)) {
            countryTv.setVisibility(View.GONE);
        } else {
            countryTv.setText("" + country);
        }

        if (!TextUtils.isEmpty(summary)) {
            TextView summeryTv = findViewById(R.id.summeryTv);
            summeryTv.setText(Html.fromHtml(summary));
        }

        // The tabs and strip need parseSeries' results, which are already in place when the fields
        // are shown.
        updateSeriesTabs();

        // The bitmap goes to a ThumbTarget built with this activity rather than straight into an
        // ImageView.
        RequestBuilder<Bitmap> rb = Glide.with(DetailActivity.this).asBitmap();
        rb.load(thumb);
        rb.into(new ThumbTarget(this));
    }

    /**
     * These static accessors expose fields of a given instance to code outside this class.
     */
    public static ImageView getThumbIv(DetailActivity a) {
        return a.thumbIv;
    }

    public static int getPageSize(DetailActivity a) {
        return a.pageSize;
    }

    public static View getBlurLayout(DetailActivity a) {
        return a.blurLayout;
    }

    public static LinkedHashMap getSeriesGroups(DetailActivity a) {
        return a.seriesGroups;
    }

    public static ArrayList getSeries(DetailActivity a) {
        return a.series;
    }

    public static DetailRecyclerViewAdapter getSeriesAdapter(DetailActivity a) {
        return a.seriesAdapter;
    }


    /**
     * Appends one entry per element, taking the decrypted attribute as the link and the text as
     * the name. A null list adds nothing. A failure on one element is printed and skipped, so
     * later elements are still added.
     */
    public final void addSeriesFromElements(Elements hrefs, ArrayList<DetailSerieEntity> series) {
        if (hrefs != null) {
            for (Element element : hrefs) {
                try {
                    String link = element.attr(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    String name = element.text();
                    // A name matching the decrypted pattern loses its first and last characters; a
                    // seven-character match keeps its middle five.
                    if (name.matches(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                        name = name.substring(1, name.length() - 1);
                    }
                    series.add(new DetailSerieEntity(name, link));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void parseSeries(Document document) {
        // Groups are built only when groupXpath is set and matches more than one element.
        if (!TextUtils.isEmpty(this.groupXpath)) {
            Elements elements = Xsoup.select(document, this.groupXpath).getElements();
            if (elements != null && elements.size() > 1) {
                for (int i = 0; i < elements.size(); i++) {
                    Element element = elements.get(i);
                    ArrayList<DetailSerieEntity> group = new ArrayList<>();
                    // Each group is searched relative to its own element, using seriesXpath with
                    // the groupXpath part replaced.
                    Elements select = Xsoup.select(element, this.seriesXpath.replace(this.groupXpath, Decryptor.decrypt(new byte[]{}, new byte[]{}))).getElements();
                    addSeriesFromElements(select, group);
                    // Empty groups are not stored. Keys are a decrypted prefix plus the 1-based
                    // index, so if only groups 1 and 3 have entries the keys end in 1 and 3.
                    if (group.size() > 0) {
                        this.seriesGroups.put(Decryptor.decrypt(new byte[]{}, new byte[]{}) + (i + 1), group);
                    }
                }
            }
        }
        // With more than one stored group, the strip starts with the group under the decrypted
        // key. Otherwise, even if groupXpath matched several elements, the whole page is searched
        // with seriesXpath and the results are appended to series.
        if (seriesGroups.size() > 1) {
            series.clear();
            series.addAll(seriesGroups.get(Decryptor.decrypt(new byte[]{}, new byte[]{})));
        } else {
            addSeriesFromElements(Xsoup.select(document, this.seriesXpath).getElements(), series);
        }
    }

    @Override
    public void initView() {
        // Must run before showDetail and updateSeriesTabs, which use the view fields found below.
        initToolbar();
        ImmersionBar mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.fullScreen(true);
        mImmersionBar.hideBar(BarHide.FLAG_HIDE_STATUS_BAR);
        mImmersionBar.init();


        zhuyanTv = findViewById(R.id.zhuyanTv);
        daoyanTv = findViewById(R.id.daoyanTv);
        timeTv = findViewById(R.id.timeTv);
        typeTv = findViewById(R.id.typeTv);
        countryTv = findViewById(R.id.countryTv);
        thumbIv = findViewById(R.id.thumb);
        blurLayout = findViewById(R.id.blurLayout);
        pageTab = findViewById(R.id.pageTab);

    }

    @Override
    public void handleIntent(Intent intent) {
        // With no entry in the intent, url, title and the other fields keep their defaults.
        entity = (ListEntity) getIntent().getSerializableExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        if (entity != null) {
            url = link = entity.getLink();
            // The separator search starts at index 10, so earlier occurrences are ignored. If none
            // is found, indexOf returns -1 and substring throws.
            baseUrl = url.substring(0, url.indexOf(Decryptor.decrypt(new byte[]{}, new byte[]{}), 10));
            title = entity.getTitle();
            tag = entity.getTag();
            thumb = entity.getThumb();
            type = entity.getType();
        }
    }

    @Override
    public void initListener() {

    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The navigation button closes the activity.
        toolbar.setNavigationOnClickListener((v) -> {
            finish();
        });
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);
        // The collapsing toolbar gets a single space as its title, so it shows no visible text.
        collapsingToolbarLayout.setTitle(" ");
    }


    /**
     * A LinkedHashMap keeps groups in the order they were found, which is the order the tabs are
     * labelled.
     */
    public LinkedHashMap<String, ArrayList<DetailSerieEntity>> seriesGroups = new LinkedHashMap<>();
    /**
     * Tab to preselect, possibly set by parseExtras; 0 needs no action because TabLayout selects
     * the first added tab itself.
     */
    public int selectedTab = 0;

    public final void updateSeriesTabs() {
        if (seriesGroups.size() > 1) {
            // Existing tab listeners are removed before the one TabSelectedListener is added.
            pageTab.clearOnTabSelectedListeners();

            for (int i = 0; i < seriesGroups.size(); i++) {
                pageTab.addTab(pageTab.newTab().setText(Decryptor.decrypt(new byte[]{}, new byte[]{}) + (i + 1)));
            }
            pageTab.addOnTabSelectedListener(new TabSelectedListener(this));
        }
        GridView grid = findViewById(R.id.grid);
        if (!TextUtils.isEmpty(tag)) {
            TextView statusTv = findViewById(R.id.statusTv);
            // The first decrypted marker shows a fixed status text. Either of the other two runs a
            // regex over the tag instead.
            if (tag.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                statusTv.setText(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                statusTv.setVisibility(View.VISIBLE);
            } else if (tag.contains(Decryptor.decrypt(new byte[]{}, new byte[]{})) || tag.contains(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                String pattern = Decryptor.decrypt(new byte[]{}, new byte[]{});

                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(tag);
                String prefix = "";
                // The first match with a non-empty group becomes the prefix, and each later match
                // rewrites the text. With matches A, B, C the text is formatted from (A, B) and
                // then (A, C), so the last match wins.
                while (m.find()) {
                    if (TextUtils.isEmpty(prefix)) {
                        prefix = m.group(1);
                    } else {
                        statusTv.setText(String.format(Decryptor.decrypt(new byte[]{}, new byte[]{}), prefix, m.group(1)));
                        statusTv.setVisibility(View.VISIBLE);
                    }
                }

            }
        }
        // The GridView is hidden and the RecyclerView built next shows the episodes.
        grid.setVisibility(View.GONE);
        initRecyclerView();
        // Preselection comes after initRecyclerView, so seriesAdapter already exists when select()
        // fires the listener. The bounds check keeps getTabAt from returning null.
        if (pageTab.getTabCount() > selectedTab) {
            if (seriesGroups.size() > 1 && selectedTab > 0) {
                pageTab.getTabAt(selectedTab).select();
            }
        }
    }

    public final void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.gridView);
        recyclerView.setVisibility(View.VISIBLE);
        // One span in horizontal orientation lays the episodes out in a single scrolling row.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        seriesAdapter = new DetailRecyclerViewAdapter(series);
        seriesAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The link is read from the adapter's item at the tapped position.
            showParseFragment(position, seriesAdapter.getItem(position).getLink());
        });
        recyclerView.setAdapter(seriesAdapter);
    }

    public final void showParseFragment(int position, String link) {
        ParseVideoFragment fragment = ParseVideoFragment.newInstance(link, false);
        // The fragment is shown as a dialog through the support fragment manager under a decrypted
        // tag.
        fragment.show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showPlaySelect(PlaySelectEvent event) {
        ArrayList<String> urls = event.urls;
        if (urls != null && urls.size() > 0) {
            if (event.urls.size() == 1) {
                String video_url = event.urls.get(0);
                FileOpener.playUrl(this, this.title, video_url);
            }
        }
    }

}
