/*
 * Edits request parameters in one of three forms chosen by tabs (a key/value list, plain text or
 * JSON) and hands them back to the caller as an activity result. The caller passes PARAM_TYPE with
 * either the LIST_KEY and LIST_VALUE lists or PARAM_VALUE. initView builds the views, initData
 * fills the matching editor from that intent, and initListener switches panels as the tab changes.
 * Saving, from the menu or the back-press dialog, validates the active panel and on success sets
 * RESULT_OK with the same extras and finishes. The modified flag decides whether back asks before
 * leaving.
 */
package com.cyrovia.httpreq;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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

import com.google.android.material.tabs.TabLayout;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.pellarex.baselib.utils.LinearItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import mvp.BasePresenter;

import app.common.DensityUtil;
import app.common.ToastUtils;

public class SetParamActivity extends BaseMvpActivity {
    /**
     * Names of extras used both in the incoming intent and in the result; the two lists are
     * parallel, so index i of the key list pairs with index i of the value list.
     */
    public static String LIST_KEY = "list_key";
    public static String LIST_VALUE = "list_value";

    /**
     * The type code also equals the tab position, so initData selects the tab with getTabAt(type)
     * and saveParam branches on the selected tab's position.
     */
    public static String PARAM_TYPE = "type";//0：列表；1:纯文本；2：json；
    public static String PARAM_VALUE = "param";

    /**
     * Position of the selected tab, changed only by the tab listener; it starts at 0, so saving
     * works on the list panel until another tab is chosen.
     */
    public int paramType;
    public TabLayout tabLayout;
    public RecyclerView recyclerView;
    public ParamAdapter paramAdapter;
    public View footerView;
    public EditText paramEditText;
    public EditText jsonEditText;

    /**
     * Set by typing in either editor or by adding a row; onBackPressed prompts to save only while
     * it is true.
     */
    public boolean modified = false;

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_set_param;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
        // A missing extra gives -1, which matches no branch and leaves every editor empty. This
        // needs initView to have run first, because paramAdapter and both editors are created
        // there.
        int type = getIntent().getIntExtra(PARAM_TYPE, -1);
        if (type == 0) {
            ArrayList<String> keys = (ArrayList<String>) getIntent().getStringArrayListExtra(LIST_KEY);
            ArrayList<String> values = (ArrayList<String>) getIntent().getStringArrayListExtra(LIST_VALUE);
            // Pairs are built by index from the two lists, so the value list is expected to be at
            // least as long as the key list.
            if (keys != null && values != null && !keys.isEmpty()) {
                for (int i = 0; i < keys.size(); i++) {
                    paramAdapter.addData(new ParamItem(keys.get(i), values.get(i)));
                }
            }
        } else if (type == 1) {
            String param = getIntent().getStringExtra(PARAM_VALUE);
            if (!TextUtils.isEmpty(param)) {
                paramEditText.setText(param);
                // The text tab is selected only when there is text to show; an empty value stays
                // on the default tab.
                tabLayout.selectTab(tabLayout.getTabAt(type));
            }
        } else if (type == 2) {
            String param = getIntent().getStringExtra(PARAM_VALUE);
            if (!TextUtils.isEmpty(param)) {
                jsonEditText.setText(param);
                tabLayout.selectTab(tabLayout.getTabAt(type));
            }
        }

        // The watchers are attached after the editors are filled, so the setText calls above do
        // not mark the screen as modified.
        paramEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                modified = true;
            }
        });

        jsonEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                modified = true;
            }
        });

    }

    @Override
    public void initListener() {
        // Any child view the adapter registers for clicks removes its row; removing a row does not
        // set modified.
        paramAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            baseQuickAdapter.remove(i);
        });

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The position doubles as the PARAM_TYPE code, so the tab order must stay list,
                // text, JSON.
                paramType = tab.getPosition();
                if (paramType == 0) {
                    showListPanel();
                } else if (paramType == 1) {
                    showTextPanel();
                } else if (paramType == 2) {
                    showJsonPanel();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Each tap appends an empty row for the user to fill; blank keys are rejected later in
        // saveParam.
        footerView.findViewById(ViewIds.add_param).setOnClickListener(view -> {
            paramAdapter.addData(new ParamItem("", ""));
            modified = true;
        });
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(ViewIds.tab_layout);
        recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // 8dp is converted to pixels for the current screen density and passed as the decoration's
        // offsets.
        float margin = DensityUtil.dp2px(this, 8f);
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(this)
                .setOffsets(margin)
                .setDividerSize(1f)
                .setColor(Color.LTGRAY)
                .setIncludeLast(false)
                .build();
        recyclerView.addItemDecoration(itemDecoration);
        List<ParamItem> dataList = new ArrayList<>();
        // The adapter starts empty; initData adds the incoming rows after this.
        paramAdapter = new ParamAdapter(dataList);
        recyclerView.setAdapter(paramAdapter);
        // The footer holding the add button is inflated without a parent and attached to the
        // adapter, so it scrolls after the last row; initListener looks up the button inside it.
        footerView = LayoutInflater.from(this).inflate(LayoutIds.footer_add_param, null);
        paramAdapter.addFooterView(footerView);

        jsonEditText = (EditText) findViewById(ViewIds.json_edit);
        paramEditText = (EditText) findViewById(ViewIds.param_edit);
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    /**
     * Each show method makes one of the three editors visible and hides the other two.
     */
    public final void showTextPanel() {
        recyclerView.setVisibility(View.GONE);
        paramEditText.setVisibility(View.VISIBLE);
        jsonEditText.setVisibility(View.GONE);
    }

    public final void showListPanel() {
        recyclerView.setVisibility(View.VISIBLE);
        paramEditText.setVisibility(View.GONE);
        jsonEditText.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);
    }

    public final void showJsonPanel() {
        recyclerView.setVisibility(View.GONE);
        paramEditText.setVisibility(View.GONE);
        jsonEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuIds.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Save is the only item handled here; any other item falls through to the default
        // handling.
        if (id == ViewIds.action_save) {
            saveParam();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void saveParam() {
        // Only the active tab's content is saved; anything typed into the other panels is ignored.
        if (paramType == 0) {
            ArrayList<String> keys = new ArrayList<>();
            ArrayList<String> values = new ArrayList<>();
            // Keys and values are trimmed, and values may be empty. One blank key cancels the whole
            // save, so a partial list is never returned.
            if (!paramAdapter.readRows(recyclerView, keys, values)) {
                ToastUtils.showShort("key不可为空");
                return;
            }
            Intent intent = new Intent();
            intent.putExtra(PARAM_TYPE, 0);
            intent.putStringArrayListExtra(LIST_KEY, keys);
            intent.putStringArrayListExtra(LIST_VALUE, values);
            setResult(RESULT_OK, intent);
            finish();
        } else if (paramType == 1) {
            // The text is trimmed before the empty check, so whitespace alone counts as empty and
            // only shows a toast without finishing.
            String param = paramEditText.getText().toString().trim();
            if (TextUtils.isEmpty(param)) {
                ToastUtils.showShort("参数是空的");
            } else {
                Intent intent = new Intent();
                intent.putExtra(PARAM_TYPE, 1);
                intent.putExtra(PARAM_VALUE, param);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (paramType == 2) {
            String param = jsonEditText.getText().toString().trim();
            if (TextUtils.isEmpty(param)) {
                ToastUtils.showShort("json参数是空的");
            } else {
                // The first character picks the parser: text starting with [ must parse as a
                // JSONArray, text starting with { must parse as a JSONObject, and anything else is
                // rejected. For example, a padded {"a":1} is trimmed and accepted as an object,
                // while abc is refused without parsing.
                if (param.startsWith("[")) {
                    try {
                        // The parsed object is discarded; parsing only checks syntax.
                        new JSONArray(param);
                    } catch (JSONException e) {
                        ToastUtils.showShort("json格式不对:" + e.getMessage());
                        return;
                    }
                } else if (param.startsWith("{")) {
                    try {
                        new JSONObject(param);
                    } catch (JSONException e) {
                        ToastUtils.showShort("json格式不对:" + e.getMessage());
                        return;
                    }
                } else {
                    ToastUtils.showShort("json格式不对");
                    return;
                }
                // The trimmed text is returned as typed, not reformatted from the parsed JSON.
                Intent intent = new Intent();
                intent.putExtra(PARAM_TYPE, 2);
                intent.putExtra(PARAM_VALUE, param);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With unsaved edits the user chooses between saving and leaving. If saveParam fails
        // validation it only shows a toast, so the screen stays open.
        if (modified) {
            new AlertDialog.Builder(this)
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage("是否保存参数？")
                    .setPositiveButton(StringIds.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            saveParam();
                        }
                    })
                    .setNegativeButton(StringIds.cancel, (dialogInterface, i) -> {
                        onCancelClick(dialogInterface, i);
                    })
                    .show();
        } else {
            // Without edits, back behaves normally and returns no result data.
            super.onBackPressed();
        }
    }

    /**
     * Finishes without calling setResult, so the caller gets the default canceled result and the
     * edits are dropped.
     */
    private void onCancelClick(DialogInterface dialogInterface, int i) {
        finish();
    }
}
