/*
 * Searches a local SQLite database file as the user types and lists the matching rows. A text
 * change, a tap on the submit button or the keyboard's search action all end in performSearch,
 * which opens the database from app-private storage, runs a parameterised query with the text
 * bound twice, turns each row into a JSONObject and hands the list to a BaseQuickAdapter. Tapping
 * a result passes two of its stored fields to FileActionHelper. initViews must run before
 * initListener, because the listeners attach to the searchInput and adapter fields it fills.
 */
package com.cyrovia.md5.app;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.R;
import com.cyrovia.md5.util.LinearItemDecoration;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import action.FileActionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import r5.StringDecoder;

import com.gyf.immersionbar.ImmersionBar;

import utils.ShareUtils2;

public class SearchActivity extends RxAppCompatActivity {

    public EditText searchInput;
    public RecyclerView resultList;
    public BaseQuickAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_layout);

        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .titleBar(R.id.field_toolbar)
                .init();

        initViews();
        initListener();
    }

    /**
     * Relies on initViews having set searchInput and adapter; called after it in onCreate.
     */
    public final void initListener() {
        findViewById(R.id.btn_toolbar_left).setOnClickListener(this::onBackClick);
        findViewById(R.id.btn_submit).setOnClickListener(this::onSearchClick);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Searches on every keystroke, so each character typed opens and queries the
                // database once; clearing the box takes the empty-query branch.
                performSearch(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchInput.setOnEditorActionListener(this::onEditorAction);
        adapter.setOnItemClickListener(this::onItemClick);
    }

    public final void initViews() {
        searchInput = findViewById(R.id.tag_wrapper);
        resultList = findViewById(R.id.tag_name_wrapper);
        resultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // One-unit light grey (0xFFCCCCCC) dividers between rows, with none after the last row.
        LinearItemDecoration linearItemDecoration =
                new LinearItemDecoration.Builder(this).setDivider(R.drawable.decoration_line).setDividerSize(1.0F).setColor(0xFFCCCCCC).setIncludeLastDivider(false)
                        .build();
        resultList.addItemDecoration(linearItemDecoration);
        // Starts with an empty list; performSearch swaps in new data on each query.
        adapter = new BaseQuickAdapter<JSONObject, BaseViewHolder>(R.layout.search_result_list_item, new ArrayList<>()) {
            @Override
            public void convert(BaseViewHolder holder, JSONObject item) {
                // Fills title, path and size from the row's fields; if any of this throws, the
                // catch writes a single field into android.R.id.text1 instead.
                try {
                    String title = item.optString(StringDecoder.decode("", ""));
                    String url = item.optString(StringDecoder.decode("", ""));
                    String size = item.optString(StringDecoder.decode("", ""));
                    holder.setText(R.id.search_result_title, title);
                    holder.setText(R.id.search_result_path, url);
                    // The size is shown after a fixed label prefix.
                    holder.setText(R.id.search_result_size, StringDecoder.decode("", "") + size);
                } catch (Exception e) {
                    e.printStackTrace();
                    holder.setText(android.R.id.text1, item.optString(StringDecoder.decode("", "")));
                }
            }
        };
        resultList.setAdapter(adapter);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the IME search action is consumed (true); other editor actions return false so the
        // system handles them normally.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            hideKeyboardAndSearch(v.getText().toString());
            return true;
        }
        return false;
    }

    /**
     * Always returns false; onEditorAction ignores this and returns true on its own.
     */
    public final boolean hideKeyboardAndSearch(String text) {
        ShareUtils2.hideSoftInput(this);
        performSearch(text);
        return false;
    }

    public final void performSearch(String query) {
        // An empty or null query clears the list and returns without touching the database, so
        // deleting all text empties the results.
        if (TextUtils.isEmpty(query)) {
            adapter.setNewData(new ArrayList<>());
            adapter.notifyDataSetChanged();
            return;
        }
        // getFileStreamPath resolves the name inside the app's private files directory; each
        // search opens its own connection without localized collators.
        File downloadDir = getFileStreamPath(StringDecoder.decode("", ""));
        SQLiteDatabase database = SQLiteDatabase.openDatabase(downloadDir.getPath(), null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // The typed text is passed as selection arguments, twice, each wrapped in fixed prefix and
        // suffix strings, so it is bound rather than spliced into the SQL.
        Cursor cursor = database.rawQuery(StringDecoder.decode("", ""),
                new String[]{StringDecoder.decode("", "") + query + StringDecoder.decode("", ""), StringDecoder.decode("", "") + query + StringDecoder.decode("", "")});
        List<JSONObject> data = new ArrayList<>();
        // Each row becomes a five-field JSONObject; if building one throws, that row is logged and
        // skipped while the others still appear.
        while (cursor.moveToNext()) {
            JSONObject item = new JSONObject();
            int id = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode("", "")));
            String path = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
            String name = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
            String size = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
            String pathDesc = cursor.getString(cursor.getColumnIndex(StringDecoder.decode("", "")));
            try {
                item.putOpt(StringDecoder.decode("", ""), id)
                        .putOpt(StringDecoder.decode("", ""), pathDesc)
                        .putOpt(StringDecoder.decode("", ""), path)
                        .putOpt(StringDecoder.decode("", ""), name)
                        .putOpt(StringDecoder.decode("", ""), size)
                ;
                data.add(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Cursor and database are closed before the adapter is updated, so no connection stays
        // open between keystrokes.
        cursor.close();
        database.close();
        adapter.setNewData(data);
        View emptyView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.search_empty_view, null);
        // Footers are cleared first so repeated searches don't stack empty views; the footer is
        // added even when there are results.
        adapter.removeAllFooterView();
        adapter.addFooterView(emptyView);
        adapter.notifyDataSetChanged();
    }


    private void onBackClick(View v) {
        finish();
    }

    private void onSearchClick(View v) {
        String query = searchInput.getText().toString();
        hideKeyboardAndSearch(query);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the clicked row from the adapter field, which is the same adapter the listener was
        // registered on.
        JSONObject item = (JSONObject) this.adapter.getItem(position);
        String name = item.optString(StringDecoder.decode("", ""));
        String url = item.optString(StringDecoder.decode("", ""));
        new FileActionHelper(this).handle(name, url);
    }
}
