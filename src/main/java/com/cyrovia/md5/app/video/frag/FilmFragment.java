/*
 * Shows films in a three-column sectioned grid. initData builds the list inside an RxJava
 * Observable bound to the fragment's lifecycle and hands the result to SectionsObserver.
 * loadSectionsFromCache turns each element of a downloaded JSON array into a header section
 * followed by a content section. initView must run before initListener, because the listeners go
 * on the adapter and refresh layout that initView creates. Tapping a header opens either the
 * hot-film screen or a "more" screen fed from the section after it, and pull-to-refresh reruns
 * initData.
 */
package com.cyrovia.md5.app.video.frag;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import io.reactivex.Observable;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.pellarex.baselib.base.BaseFragment;
import app.common.PrefsHelper;
import com.cyrovia.md5.app.video.MoreFilmActivity;
import com.cyrovia.md5.app.video.adapter.FilmAdapter;
import com.cyrovia.md5.app.video.entity.FilmSection;
import com.cyrovia.md5.app.video.paihang.HotFilmActivity;
import com.cyrovia.md5.R;
import com.cyrovia.video.model.entity.BajieBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mvp.BasePresenter;
import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import app.util.HttpUtils;
import lib.media.app.ui.home.listener.SectionsObserver;
import lib.media.video.config.LifecycleHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FilmFragment extends BaseFragment {

    public final static String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});

    public static FilmFragment newInstance() {
        Bundle args = new Bundle();
        FilmFragment fragment = new FilmFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public FilmAdapter filmAdapter;

    public RecyclerView listView;
    /**
     * This list is handed to FilmAdapter in initView; assigning a new list to the field afterwards
     * would not change what the adapter shows.
     */
    public List<FilmSection> sections = new LinkedList<>();
    public SwipeRefreshLayout swipeRefreshLayout;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_film;
    }

    @Override
    public void initView() {
        swipeRefreshLayout = mRootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // The refresh spinner starts on, so the first load shows progress.
        swipeRefreshLayout.setRefreshing(true);

        listView = mRootView.findViewById(R.id.recyclerView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        listView.setLayoutManager(gridLayoutManager);
        filmAdapter = new FilmAdapter(sections);
        listView.setAdapter(filmAdapter);
    }

    @Override
    public void initData() {
        // Building the list inside Observable.create lets the lifecycle binding discard the result
        // if the fragment ends before loading finishes.
        Observable.create(emitter -> {
            List<FilmSection> multipleItems = loadSectionsFromCache();
            emitter.onNext(multipleItems);
            emitter.onComplete();
        }).compose(RxLifecycleUtils.bindToLifecycle(this)).subscribe(new SectionsObserver(this, this, false));


    }


    public final void reloadFilms() {
    }

    /**
     * Reads a stored preference, picks one of two URLs depending on whether it equals a fixed
     * string, downloads JSON and builds alternating header and content sections, so n array
     * elements give 2n items (3 categories become 6). Any exception is printed and the sections
     * built so far are returned, so the caller gets a partial or empty list rather than a failure.
     */
    public final List<FilmSection> loadSectionsFromCache() {
        List<FilmSection> sections = new ArrayList<>();
        try {
            String filmsJson = (String) PrefsHelper.get(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));
            String url = Decryptor.decrypt(new byte[]{}, new byte[]{}).equals(filmsJson)
                    ? Decryptor.decrypt(new byte[]{}, new byte[]{})
                    : Decryptor.decrypt(new byte[]{}, new byte[]{});
            String json = HttpUtils.fetchString(url, true);
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String header = object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                String headLink = object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                // The header is added first; the click handler relies on its content section
                // sitting at the next position.
                FilmSection filmSection = new FilmSection(true, header, headLink);
                sections.add(filmSection);

                // optJSONArray returns null when the key is missing or not an array, and the
                // content section then wraps null.
                JSONArray ja = object.optJSONArray(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                sections.add(new FilmSection(ja));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sections;
    }

    @Override
    public void initListener() {
        // FilmAdapter's own listener builds an implicit intent limited to this app's package, so
        // only this app's activities can resolve it, and packs the film into a BajieBean tagged
        // with the film category id.
        filmAdapter.setListener((v, vodName, vodUrl, vodPic) -> {
            Intent intent = new Intent(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            intent.setPackage(getActivity().getPackageName());

            BajieBean box = new BajieBean();
            box.setVod_server(Decryptor.decrypt(new byte[]{}, new byte[]{}));
            box.setVod_cid(LifecycleHelper.FILM_CATEGORY_ID + "");
            box.setVod_name(vodName);
            box.setVod_url(vodUrl);
            box.setVod_pic(vodPic);
            intent.putExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}), box);
            startActivity(intent);
        });

        filmAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Only headers react; taps on content sections do nothing here.
            SectionEntity sectionEntity = (SectionEntity) filmAdapter.getItem(i);
            if (sectionEntity.isHeader) {
                // The header is compared with the localized hot-film label, and a match opens
                // HotFilmActivity.
                if (sectionEntity.header.equals(getString(R.string.lable_hot_film))) {
                    startActivity(HotFilmActivity.class);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), sectionEntity.header);
                    // Assumes the item after a header is its content section, as
                    // loadSectionsFromCache lays them out; its JSONArray is passed to
                    // MoreFilmActivity as text.
                    FilmSection nextSection = (FilmSection) filmAdapter.getItem(i + 1);
                    bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}),
                            nextSection.t.toString());

                    openActivityWithBundle(MoreFilmActivity.class, bundle);
                }
            }
        });
        // Pull-to-refresh reruns the whole load, creating a new subscription each time.
        swipeRefreshLayout.setOnRefreshListener(() -> initData());
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showMsg(String msg, String level) {

    }

    @Override
    public boolean useEventBus() {
        return false;
    }
}
