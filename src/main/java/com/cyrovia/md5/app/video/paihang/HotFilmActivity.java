/*
 * Shows a three-column grid of hot films and opens a parse dialog when one is tapped. initView
 * builds the RecyclerView, its spacing, the HotFilmAdapter and the grid manager. initData then
 * builds one list of ListEntity items inside an Observable, binds it to the activity lifecycle and
 * hands it to ListObserver. The list comes from cached JSON in preferences if there is any, and
 * otherwise from a fetched HTML page read with Jsoup and XPath. initListener reads the adapter
 * field, so it relies on initView having run first.
 */
package com.cyrovia.md5.app.video.paihang;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.DensityUtil;
import app.util.HttpUtils;
import shared.app.core.Decryptor;
import libs.app.core.ui.video.hot.GridSpanSizeLookup;
import libs.app.core.ui.video.hot.ListObserver;
import libs.app.core.ui.video.hot.ListTypeToken;

import lifecycle.RxLifecycleUtils;
import mvp.BasePresenter;
import core.app.main.util.ApiConfig;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.GridItemDecoration;
import app.common.PrefsHelper;
import com.cyrovia.md5.app.video.ListEntity;
import com.cyrovia.md5.R;
import com.cyrovia.video.fragment.MainSiteParseFrag;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import us.codecraft.xsoup.Xsoup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 最近热播
 */

public class HotFilmActivity extends BaseMvpActivity {


    public HotFilmAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Title of the most recently tapped item, set just before the dialog for it is shown.
     */
    public String selectedTitle;

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void initListener() {
        // The lambda parameter named adapter hides the field, which is why the body reaches the
        // field through this.adapter.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            ListEntity listEntity = this.adapter.getItem(position);
            selectedTitle = listEntity.getTitle();
            // The dialog gets the item's link, ApiConfig.DEFAULT_SITE and its title, and is shown
            // under a fragment tag that is a decrypted string.
            MainSiteParseFrag.newInstance(listEntity.getLink(), ApiConfig.DEFAULT_SITE, selectedTitle).show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        });
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        // One gap of 6dp in pixels serves as the top padding, the margins and the spacing, so the
        // cells are spaced evenly.
        int gap = DensityUtil.dpToPx(this, 6f);
        recyclerView.setPadding(0, gap, 0, 0);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(this);
        builder.color(android.R.color.transparent);
        builder.margin(gap, gap);
        builder.spacing(gap);
        // No line above the first row, because the top padding already gives that gap.
        builder.showFirstLine(false);
        builder.showLastLine(true);
        GridItemDecoration catHorizItemDecoration = builder.build();
        recyclerView.addItemDecoration(catHorizItemDecoration);
        adapter = new HotFilmAdapter(new LinkedList<ListEntity>());
        recyclerView.setAdapter(adapter);
        // Three columns; the span of each position is left to GridSpanSizeLookup.
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        manager.setSpanSizeLookup(new GridSpanSizeLookup(this, manager));
        recyclerView.setLayoutManager(manager);
    }

    @Override
    public void initData() {
        // The body calls onNext once and then onComplete, on both the cached path and the network
        // path, unless parsing or fetching throws.
        Observable.create((ObservableOnSubscribe<List<ListEntity>>) emitter -> {
            List<ListEntity> mList = new LinkedList<>();
            // Any non-empty value stored under the decrypted key skips the network entirely.
            String jsonString = (String) PrefsHelper.get(Decryptor.decrypt(new byte[]{}, new byte[]{}), "");
            if (!TextUtils.isEmpty(jsonString)) {
                emitter.onNext(new Gson().fromJson(jsonString, new ListTypeToken(this).getType()));
                emitter.onComplete();
                return;
            }
            String url = Decryptor.decrypt(new byte[]{}, new byte[]{});
            // The page is fetched as a string, parsed with a decrypted second argument, and
            // queried with a decrypted XPath to give a raw list of elements.
            ArrayList lis = Xsoup.select(Jsoup.parse(HttpUtils.fetchString(url, false),
                    Decryptor.decrypt(new byte[]{}, new byte[]{})),
                    Decryptor.decrypt(new byte[]{}, new byte[]{})).getElements();
            // Only the first matching element is used; if nothing matches, the empty list is
            // emitted.
            if (lis != null && lis.size() > 0) {
                Element li = (Element) lis.get(0);


                // Five XPath queries on that element give parallel string lists that are paired by
                // index.
                List<String> linkStrs = Xsoup.select(li, Decryptor.decrypt(new byte[]{}, new byte[]{})).list();
                List<String> titleStrs = Xsoup.select(li, Decryptor.decrypt(new byte[]{}, new byte[]{})).list();
                List<String> thumbStrs = Xsoup.select(li, Decryptor.decrypt(new byte[]{}, new byte[]{})).list();
                List<String> tagStrs = Xsoup.select(li, Decryptor.decrypt(new byte[]{}, new byte[]{})).list();
                List<String> scoreStrs = Xsoup.select(li, Decryptor.decrypt(new byte[]{}, new byte[]{})).list();
                // The link list sets the item count. For example, with 10 links and 8 titles,
                // items 8 and 9 get no title.
                if (linkStrs != null && linkStrs.size() > 0) {
                    for (int iis = 0; iis < linkStrs.size(); iis++) {
                        ListEntity entity = new ListEntity();
                        entity.setLink(linkStrs.get(iis));
                        // These bounds checks let a shorter list leave a field unset instead of
                        // throwing IndexOutOfBoundsException.
                        if (titleStrs != null && iis < titleStrs.size()) {
                            entity.setTitle(titleStrs.get(iis));
                        }
                        if (thumbStrs != null && iis < thumbStrs.size()) {
                            entity.setThumb(thumbStrs.get(iis));
                        }
                        if (tagStrs != null && iis < tagStrs.size()) {
                            entity.setTag(tagStrs.get(iis));
                        }
                        if (scoreStrs != null && iis < scoreStrs.size()) {
                            entity.setScore(scoreStrs.get(iis));
                        }
                        mList.add(entity);
                    }
                }
            }
            emitter.onNext(mList);
            emitter.onComplete();
        }).compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(new ListObserver(this, this));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
