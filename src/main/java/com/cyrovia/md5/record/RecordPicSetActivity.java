/*
 * Lets the user pick pictures, set a global animation and per-picture animations, and enter two
 * step values, then starts RecordPicActivity with them. Picked paths are appended to a list shared
 * with the grid adapter; results from the picker and the animation screen come back through
 * onActivityResult under distinct request codes. updateSummary recomputes the count and total time
 * whenever either input changes or pictures are added. go packs the list, the animation map with a
 * fallback entry, the checkbox flag and the valid step values into the intent.
 */
package com.cyrovia.md5.record;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.GridImgAdapter;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.GridSpacingItemDecoration;
import com.umeng.analytics.MobclickAgent;

import d5.PermissionChecker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.common.ToastUtils;

import com.zhihu.matisse.Matisse;

import r5.StringDecoder;

public class RecordPicSetActivity extends FJ implements TextWatcher {

    public RecyclerView recyclerView;
    public EditText firstInput;
    public EditText secondInput;
    public GridImgAdapter imgAdapter;
    /**
     * The same list instance backs the grid adapter, so adding to it and notifying refreshes the
     * grid.
     */
    public ArrayList selectedPaths = new ArrayList();
    /**
     * Index as the selection screen uses it; one is subtracted before it is stored in the map, so
     * the default 0 becomes -1, a random style.
     */
    public int animIndex = 0;
    public HashMap animMap = new HashMap();
    public TextView summaryText;
    public CheckBox optionCheck;

    @Override
    public int getLayoutId() {
        return R.layout.activity_record_pic;
    }

    @Override
    public void scanRecordedFile(Intent intent) {

    }

    @Override
    public void initView() {
        firstInput = (EditText) findViewById(R.id.first_input_step);
        secondInput = (EditText) findViewById(R.id.second_input_step);
        firstInput.addTextChangedListener(this);
        secondInput.addTextChangedListener(this);

        summaryText = (TextView) findViewById(R.id.summary);

        recyclerView = (RecyclerView) findViewById(R.id.classify_rv);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        // Three columns, matching the layout manager, with 16 spacing and no outer edge spacing.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 16, false));

        imgAdapter = new GridImgAdapter(R.layout.item_classify_type, selectedPaths);
        recyclerView.setAdapter(imgAdapter);
        // Tapping a picture opens the animation chooser under request code 201, passing the global
        // choice minus one, the position and the path.
        imgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener(){@Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position){Intent intent = new Intent(RecordPicSetActivity.this,SelectAnimActivity.class);intent.putExtra(StringDecoder.decode("",""), RecordPicSetActivity.this.animIndex - 1);intent.putExtra(StringDecoder.decode("",""), position);intent.putExtra(StringDecoder.decode("",""), (String) RecordPicSetActivity.this.selectedPaths.get(position));ToastUtils.startActivityForResult(RecordPicSetActivity.this, view, intent, 201);}
        });

        optionCheck = (CheckBox) findViewById(R.id.option_check);
        optionCheck.setOnCheckedChangeListener((compoundButton, b) -> RecordPicSetActivity.this.onOptionChecked(compoundButton, b));
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    public void selectAnim(View view) {
        Intent intent = new Intent(this, SelectAnimActivity.class);
        intent.putExtra(StringDecoder.decode("", ""), this.animIndex);
        ToastUtils.startActivityForResult(this, view, intent, 200);
    }

    public void selectImg(View view) {
        // Request code 123 with a limit of 999 pictures; the result is read with Matisse.
        MediaSelectActivity.selectMultiImg(this, 123, 999);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == RESULT_OK) {
            List selectList = Matisse.obtainPathResult(data);
            if (selectList != null) {
                // Each pick is appended, so repeated picks grow the list rather than replacing it.
                selectedPaths.addAll(selectList);
                imgAdapter.notifyDataSetChanged();
                updateSummary();
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            // The global choice is replaced; it only takes effect when go stores it.
            this.animIndex = data.getIntExtra(StringDecoder.decode("", ""), 0);
            return;
        } else if (requestCode == 201 && resultCode == RESULT_OK) {
            int animIndex = data.getIntExtra(StringDecoder.decode("", ""), 0);
            int index = data.getIntExtra(StringDecoder.decode("", ""), 0);
            // The choice is keyed by path, so a picture added twice shares one entry and the later
            // choice wins.
            this.animMap.put(selectedPaths.get(index), animIndex);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSummary();
    }

    /**
     * With 4 pictures and steps 300 and 1000, the total is 4 * 1300 / 1000 = 5.2.
     */
    public final void updateSummary() {
        int firstStep;
        int secondStep;
        try {
            // Either field is trimmed and parsed; a failure leaves the old summary in place.
            firstStep = Integer.valueOf(firstInput.getText().toString().trim());
            secondStep = Integer.valueOf(secondInput.getText().toString().trim());
        } catch (NumberFormatException e) {
            // a field is empty or not a number while being edited
            return;
        }
        float dur = (float) (selectedPaths.size() * (firstStep + secondStep)) / 1000f;
        summaryText.setText(String.format(StringDecoder.decode("", ""), selectedPaths.size(), firstInput.getText(), secondInput.getText(), dur));
    }

    public void go(View view) {
        if (selectedPaths.size() == 0) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            MobclickAgent.onEvent(this.getApplicationContext(), StringDecoder.decode("", ""));

            String s1 = firstInput.getText().toString().trim();
            String s2 = secondInput.getText().toString().trim();

            Intent intent = new Intent(this, RecordPicActivity.class);

            // The fallback entry is written each time go runs, so RecordPicActivity always finds a
            // value for pictures without their own choice.
            animMap.put(StringDecoder.decode("", ""), animIndex - 1);
            intent.putExtra(StringDecoder.decode("", ""), selectedPaths);
            intent.putExtra(StringDecoder.decode("", ""), animMap);
            intent.putExtra(StringDecoder.decode("", ""), optionCheck.isChecked());
            // A value is passed only when it matches the pattern and parses; otherwise the
            // receiving activity keeps its own default.
            if (!TextUtils.isEmpty(s1) && s1.matches(StringDecoder.decode("", ""))) {
                try {
                    intent.putExtra(StringDecoder.decode("", ""), Integer.valueOf(s1));
                } catch (NumberFormatException ignored) {
                }
            }
            if (!TextUtils.isEmpty(s2) && s2.matches(StringDecoder.decode("", ""))) {
                try {
                    intent.putExtra(StringDecoder.decode("", ""), Integer.valueOf(s2));
                } catch (NumberFormatException ignored) {
                }
            }

            ToastUtils.startActivity(this, view, intent);
        }
    }

    /**
     * Checking the box asks for a permission when it is missing, but the answer is not acted on,
     * and unchecking does nothing.
     */
    private void onOptionChecked(final CompoundButton compoundButton, boolean b) {
        if (b) {
            RxPermissions permissions = new RxPermissions(this);
            if (!permissions.isGranted(StringDecoder.decode("", ""))) {
                new PermissionChecker().showPermissionTip(this);

                permissions.request(StringDecoder.decode("", "")).subscribe();
            }
        }
    }
}
