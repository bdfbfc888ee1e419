/*
 * Shows a three-column grid of films parsed from a JSON array string that arrives in the launching
 * intent, and opens a parse dialog for the tapped film. handleIntent stores the JSON text and a
 * title. initView builds the grid and an empty adapter. initData turns each JSON object into a
 * ListEntity and swaps the whole list into that adapter. initListener attaches the click handler
 * to the same adapter, so it needs initView to have run first. The search menu item opens
 * SearchActivity.
 */
package com.cyrovia.md5.app.video;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import mvp.BasePresenter;
import app.common.DensityUtil;
import shared.app.core.Decryptor;
import app.util.AppConfig;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.GridItemDecoration;
import com.cyrovia.md5.app.video.adapter.MoreFilmAdapter;
import com.cyrovia.md5.R;
import com.cyrovia.video.fragment.MainSiteParseFrag;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MoreFilmActivity extends BaseMvpActivity {
    /**
     * Starts as the intent's title, but each grid tap overwrites it with the tapped film's title
     * before the dialog opens.
     */
    public String title;
    public String json;
    public RecyclerView recyclerView;
    public MoreFilmAdapter adapter;

    @Override
    public void initListener() {
        // The lambda's adapter parameter shadows the field, so the item is read through
        // this.adapter. The film's link, the configured parse source and its title go to
        // MainSiteParseFrag, which is shown under a decrypted fragment tag.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            ListEntity item = this.adapter.getItem(i);
            title = item.getTitle();
            MainSiteParseFrag.newInstance(item.getLink(), AppConfig.parseSource,
                    title)
                    .show(getSupportFragmentManager(), Decryptor.decrypt(new byte[]{}, new byte[]{}));
        });
    }

    @Override
    public void handleIntent(Intent intent) {
        // Both extras are read with decrypted keys; a missing extra leaves the field null.
        json = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        title = intent.getStringExtra(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    @Override
    public void initData() {
        try {
            // Any parse failure lands in the catch block before setNewData runs, so a bad or
            // absent string leaves the grid showing the adapter's initial empty list.
            JSONArray array = new JSONArray(json);

            List<ListEntity> entities = new LinkedList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ListEntity entity = new ListEntity();
                // optString returns an empty string rather than null for a missing key. A picture
                // value that starts with the decrypted prefix gets a second decrypted string put
                // in front of it.
                String pic = object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));

                if (pic != null && pic.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{})))
                    pic = Decryptor.decrypt(new byte[]{}, new byte[]{}) + pic;

                entity.setThumb(pic);
                entity.setTitle(object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                entity.setTag(object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{})));
                // Links get the same prefix check and prepend treatment as the picture value.
                String link = object.optString(Decryptor.decrypt(new byte[]{}, new byte[]{}));

                if (link != null && link.startsWith(Decryptor.decrypt(new byte[]{}, new byte[]{})))
                    link = Decryptor.decrypt(new byte[]{}, new byte[]{}) + link;

                entity.setLink(link);
                entities.add(entity);
            }
            // The list is handed over once, after every object has parsed, so the grid never shows
            // a partial result.
            adapter.setNewData(entities);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(Color.WHITE);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        //ItemDecoration，参数均为px值
        int space = DensityUtil.dp2px(this, 6);
        GridItemDecoration.Builder builder = new GridItemDecoration.Builder(this);
        builder.color(android.R.color.transparent);
        builder.margin(space, space);
        builder.spacing(space);
        builder.showFirstLine(false);
        builder.showLastLine(true);
        GridItemDecoration decoration = builder.build();
        recyclerView.addItemDecoration(decoration);

        // Starting with an empty list means the adapter exists before initData fills it and before
        // initListener attaches to it.
        adapter = new MoreFilmAdapter(new LinkedList<>());
        recyclerView.setAdapter(adapter);

    }

    @Override
    public BasePresenter createPresenter() {
        // The screen runs without a presenter.
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.res_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The search screen starts without a keyword extra, so it opens on its history view. Other
        // menu items fall through to the superclass.
        if (id == R.id.action_search) {
            Intent i = new Intent(this, SearchActivity.class);
            startActivity(i);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
