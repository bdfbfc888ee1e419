/*
 * Lists the films of one section in a three-column grid and opens a film's detail screen when one
 * is tapped. parseIntent reads the json and title extras, under the same keys the home fragment
 * puts in its bundle. initView then builds the grid and an empty adapter. initData fills the
 * adapter from json, so it depends on both of those steps having run, and initListener handles
 * taps.
 */
package com.cyrovia.rr.app;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import app.common.DensityUtil;
import lib.film.core.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.GridItemDecoration;
import com.cyrovia.rr.adapter.MoreFilmAdapter;
import com.cyrovia.md5.app.video.ListEntity;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RrMoreActivity extends BaseMvpActivity {
    public RecyclerView recyclerView;
    public MoreFilmAdapter adapter;
    public String json;
    public String title;



    @Override
    public void parseIntent(Intent bundle) {
        json = bundle.getStringExtra("json");
        title = bundle.getStringExtra("title");
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_rr;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setBackgroundColor(0xffffffff);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // Six dp are converted to pixels once and used for the outer margins and for the gap
        // between cells.
        final int spacePx = DensityUtil.dp2px(this, 6.0F);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(this);
        builder.color(android.R.color.transparent);
        builder.margin(spacePx, spacePx);
        builder.spacing(spacePx);
        // No divider above the first row but one below the last, drawn transparent so only the
        // spacing shows.
        builder.showFirstLine(false);
        builder.showLastLine(true);
        GridItemDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);
        // Starts empty; initData replaces the data once the json extra is parsed.
        adapter = new MoreFilmAdapter(new LinkedList<ListEntity>());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // parse Json
        try {
            // json must hold a JSON array of film objects; if it is malformed, the constructor
            // throws, the catch logs it, and the grid stays empty.
            JSONArray jsonArray = new JSONArray(json);
            List<ListEntity> datas = new LinkedList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject item = jsonArray.getJSONObject(i);
                ListEntity entity = new ListEntity();
                entity.setThumb(item.optString("coverUrl"));
                entity.setTitle(item.optString("title"));
                // The score goes into the tag field and dramaId into the link field; the click
                // handler reads the link back as the film id.
                entity.setTag(item.optString("score"));
                entity.setLink(item.optString("dramaId"));
                datas.add(entity);
            }
            // Items appear in array order; a failure on any element skips this call, so no partial
            // list is shown.
            adapter.setNewData(datas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            ListEntity entity = adapter.getItem(position);
            // The title field is overwritten with the tapped film's title, replacing the section
            // title that came with the intent.
            title = entity.getTitle();
            try {
                // Builds the same id, title and cover JSON that the home fragment sends to
                // RrAppDetailActivity.
                JSONObject playJson = new JSONObject();
                playJson.put("id", entity.getLink());
                playJson.put("title", title);
                playJson.put("cover", entity.getThumb());
                Intent intent = new Intent(RrMoreActivity.this, RrAppDetailActivity.class);
                intent.putExtra("json", playJson.toString());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }


        });
    }

}
