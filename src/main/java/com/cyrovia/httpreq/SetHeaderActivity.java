/*
 * Edits a list of request header key/value pairs and returns them to the caller. initData reads
 * two parallel string lists from the LIST_KEY and LIST_VALUE extras into ParamAdapter rows. A
 * footer under the list adds a blank row or a batch of rows parsed from "key: value" lines.
 * Removing, adding or batch-adding sets modified, which makes back ask whether to save. Saving
 * reads the rows back through adapter.readRows and returns them under the same extra names.
 */
package com.cyrovia.httpreq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LayoutIds;
import common.MenuIds;
import common.ParamItem;
import common.StringIds;
import common.ViewIds;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import mvp.BasePresenter;

import app.common.DensityUtil;
import app.common.ToastUtils;

public class SetHeaderActivity extends BaseMvpActivity {
    private ParamAdapter adapter;
    private View footerView;
    private RecyclerView recyclerView;
    /**
     * Set by row removal, single add and a batch add that yields items. onBackPressed reads it to
     * decide whether to prompt.
     */
    private boolean modified = false;

    /**
     * The same extra names carry the lists in both directions, so the caller reads the result with
     * these constants.
     */
    public static String LIST_KEY = "list_key";
    public static String LIST_VALUE = "list_value";

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_set_header;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {}

    @Override
    public void initView() {

        recyclerView = findViewById(ViewIds.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Rows get 8dp offsets and 1px light gray dividers.
        float dimension = DensityUtil.dp2px(this, 8);
        RecyclerView.ItemDecoration itemDecoration = new LinearItemDecoration.Builder(this)
                .setOffsets(dimension)
                .setDividerSize(1)
                .setColor(Color.LTGRAY)
                .setIncludeLast(false)
                .build();

        recyclerView.addItemDecoration(itemDecoration);

        List<ParamItem> headerItems = new ArrayList<>();
        adapter = new ParamAdapter(headerItems, true);

        recyclerView.setAdapter(adapter);

        // The footer holds the add buttons. It is inflated here, so initView must run before
        // initListener wires those buttons.
        footerView = LayoutInflater.from(this).inflate(LayoutIds.layout_param_footer, null);
        adapter.addFooterView(footerView);
    }


    @Override
    public void initListener() {
        // Any child click the adapter reports removes the row at that position, because the view
        // id is not checked.
        adapter.setOnItemChildClickListener((adapter1, view, position) -> onRemoveClick(adapter1, view, position));

        footerView.findViewById(ViewIds.btn_add).setOnClickListener(v -> onAddClick(v));

        footerView.findViewById(ViewIds.btn_batch_add).setOnClickListener(v -> onBatchAddClick(v));

    }

    @Override
    public void initData() {
        ArrayList<String> headerKeys = getIntent()
                .getStringArrayListExtra(LIST_KEY);
        ArrayList<String> headerValues = getIntent()
                .getStringArrayListExtra(LIST_VALUE);

        // Nothing loads if either list is missing or there are no keys. Pairs are matched by
        // index, so the values list must have at least as many entries as the keys list.
        if(headerKeys == null || headerValues == null || headerKeys.isEmpty()) {
            return;
        }
        for (int i = 0; i < headerKeys.size(); i++) {
            adapter.addData(new ParamItem(headerKeys.get(i), headerValues.get(i)));
        }
    }

    private void onRemoveClick(BaseQuickAdapter adapter, View view, int position) {
        adapter.remove(position);
        modified = true;
    }

    private void onAddClick(View view) {
        // The new row starts with an empty key, which saveHeaders will reject unless the user
        // fills it.
        adapter.addData(new ParamItem("", ""));
        modified = true;
    }

    private void onBatchAddClick(View view) {
        showBatchDialog();
    }

    private void showBatchDialog() {
        View dialogView = getLayoutInflater()
                .inflate(LayoutIds.dialog_batch_input, null);
        EditText inputText = dialogView
                .findViewById(ViewIds.et_batch);

        new AlertDialog.Builder(this)
                .setTitle("批量添加")
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> parseBatchInput(inputText, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Input is split on any line break. Lines without a colon are skipped, and each remaining line
     * is split at its first colon only, with both sides trimmed. "Content-Type: text/html; a=1:2"
     * gives key "Content-Type" and value "text/html; a=1:2". ":abc" gives an empty key, which is
     * accepted here and rejected at save. If no line yields an item, modified is left unchanged.
     */
    private void parseBatchInput(EditText inputText, DialogInterface dialog, int which) {
        String content = inputText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) return;

        // 按行分割
        String[] lines = content.split("\\R");

        List<ParamItem> newItems = new ArrayList<>();
        for (String line : lines) {
            if (TextUtils.isEmpty(line) || !line.contains(":")) continue;

            String[] kv = line.split(":", 2);
            if (kv.length == 2) {
                newItems.add(new ParamItem(kv[0].trim(), kv[1].trim()));
            }
        }

        if (!newItems.isEmpty()) {
            adapter.addData(newItems);
            modified = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Choosing save calls saveHeaders, which may stop on an empty key and keep the activity
        // open. Choosing discard finishes without setting a result.
        if(modified) {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("是否保存参数？")
                    .setPositiveButton(StringIds.save, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveHeaders();
                        }
                    })
                    .setNegativeButton(StringIds.discard, (dialog, which) -> onDiscardClick(dialog, which))
                    .show();
        } else {
            super.onBackPressed();
        }
    }

    private void onDiscardClick(DialogInterface dialog, int which) {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(MenuIds.menu_set_header, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saving from the menu does not depend on modified, so unchanged rows can still be
        // returned.
        if (id == ViewIds.action_save) {
            saveHeaders();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void saveHeaders() {
        // Any empty key stops the save with a toast and sets no result. Otherwise the keys and
        // values are returned in row order with RESULT_OK, and the activity finishes.
        ArrayList<String> headerKeys = new ArrayList<>();
        ArrayList<String> headerValues = new ArrayList<>();
        // Rows are read from the RecyclerView and the adapter together. A false result means a key
        // was empty, and in that case nothing is returned.
        if (!adapter.readRows(recyclerView, headerKeys, headerValues)) {
            ToastUtils.showLong("key不可为空");
            return;
        }
        Intent i = new Intent();
        i.putStringArrayListExtra(LIST_KEY, headerKeys);
        i.putStringArrayListExtra(LIST_VALUE, headerValues);
        setResult(RESULT_OK, i);
        finish();
    }


}
