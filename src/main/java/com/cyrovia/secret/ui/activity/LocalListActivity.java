/*
 * Shows a list of InfoEntity objects passed in the serializable extra "list", using the same
 * divider style as the history screen. Tapping a row opens DetailActivity with that entity.
 * Nothing is loaded, deleted or added to a menu here.
 */
package com.cyrovia.secret.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.App;
import com.cyrovia.secret.R;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.ui.adapter.ItemWithTimeAdapter;
import com.cyrovia.md5.base.ToolbarActivity;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.cyrovia.secret.utils.UiUtil;

import java.util.ArrayList;

public class LocalListActivity extends ToolbarActivity {
    private RecyclerView recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_list);
        recyclerview = findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        Intent it = getIntent();
        // This cast is unchecked: the extra is assumed to be an ArrayList of InfoEntity.
        ArrayList<InfoEntity> list = (ArrayList<InfoEntity>) it.getSerializableExtra("list");
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(App.context)
                .setPadding(UiUtil.dp2px(8.0F))
                .setDividerSize(1.0F)
                .setColor(Color.LTGRAY)
                .setIncludeLastDivider(false)
                .build();
        recyclerview.addItemDecoration(decoration);
        // The adapter shows the received list directly; with no empty view set, an empty list just
        // shows a blank screen.
        ItemWithTimeAdapter itemWithTimeAdapter = new ItemWithTimeAdapter(list);
        itemWithTimeAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("entity", itemWithTimeAdapter.getItem(position));
            startActivity(intent);
        });
        recyclerview.setAdapter(itemWithTimeAdapter);
    }
}
