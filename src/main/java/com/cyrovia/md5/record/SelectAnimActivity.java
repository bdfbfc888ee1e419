/*
 * Lets the user pick an entry animation from a three-column grid of names, previewing each choice
 * on an EnterAnimLayout over an image, and hands the picked adapter position back to the caller.
 * initView reads the launching intent: a non-empty string extra turns on editing mode, becomes the
 * preview image source, and drops the first name from the list, while an int extra seeds the
 * selection. onAnimItemClicked turns a grid position into an animation index, and the confirm menu
 * item puts selectedIndex on the intent as the result before finishing.
 */
package com.cyrovia.md5.record;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.adapter.SelectAnimAdapter;
import com.cyrovia.md5.record.anim.EnterAnimLayout;

import app.data.AssetCopyHelper;

import java.util.ArrayList;

import app.common.ToastUtils;

import r5.StringDecoder;

public class SelectAnimActivity extends BaseActivity {
    public RecyclerView recyclerView;
    /**
     * Names shown in the grid. Index 0 is the entry that opens a dialog instead of an animation
     * when not editing, and each index k from 1 up previews RecordPicActivity.getAnim(k - 1).
     */
    public String[] animNames = {StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", ""), StringDecoder.decode("", ""),
            StringDecoder.decode("", "")};
    /**
     * Backing list handed to the adapter. fillAnimList only appends, so a second call would
     * duplicate every name.
     */
    public ArrayList animList = new ArrayList();
    /**
     * Current adapter position, not an index into animNames; in editing mode position p stands for
     * animNames[p + 1].
     */
    public int selectedIndex = 0;
    public EnterAnimLayout animLayout;
    public ImageView imageView;
    public boolean isEditing = false;
    public SelectAnimAdapter adapter;

    /**
     * Copies animNames into animList in order, skipping index 0 when z10 is true. With the 19
     * names, editing gives 18 entries and otherwise 19.
     */
    public final void fillAnimList(boolean z10) {
        int i10 = 0;
        while (true) {
            String[] strArr = this.animNames;
            if (i10 < strArr.length) {
                if (!z10 || i10 != 0) {
                    this.animList.add(strArr[i10]);
                }
                i10++;
            } else {
                return;
            }
        }
    }

    /**
     * Records the tapped position, then maps it to an animation. When editing it plays
     * getAnim(i10), because the first name was dropped. Otherwise position 0 shows a dialog with a
     * button added by AssetCopyHelper, and position i10 plays getAnim(i10 - 1). For example,
     * tapping position 2 while editing and position 3 otherwise both play getAnim(2), since both
     * show animNames[3].
     */
    private void onAnimItemClicked(BaseQuickAdapter baseQuickAdapter, View view, int i10) {
        this.selectedIndex = i10;
        this.adapter.setSelectedPosition(i10);
        if (this.isEditing) {
            RecordPicActivity.getAnim(i10, this.animLayout).restartWithDuration(1500L);
        } else if (i10 == 0) {
            AlertDialog.Builder positiveButton = new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null);
            new AssetCopyHelper().addRetryButton(positiveButton, this);
            positiveButton.show();
        } else {
            RecordPicActivity.getAnim(i10 - 1, this.animLayout).restartWithDuration(1500L);
        }
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    @Override
    public int getLayoutId() {
        return 2131492965;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        String stringExtra = intent.getStringExtra(StringDecoder.decode("", ""));
        boolean isEmpty = TextUtils.isEmpty(stringExtra);
        // A null or empty string extra means not editing.
        this.isEditing = !isEmpty;
        if (isEmpty) {
            setTitle(StringDecoder.decode("", ""));
        } else {
            setTitle(StringDecoder.decode("", ""));
        }
        // isEditing must be set before this call, and the list must be filled before the adapter
        // is built from it.
        fillAnimList(this.isEditing);
        // Used as an adapter position as is, defaulting to 0, and applied to the adapter before it
        // is attached.
        this.selectedIndex = intent.getIntExtra(StringDecoder.decode("", ""), 0);
        this.animLayout = (EnterAnimLayout) findViewById(2131296764);
        this.imageView = (ImageView) findViewById(2131296463);
        Glide.with(this).load(stringExtra).into(this.imageView);
        this.recyclerView = (RecyclerView) findViewById(2131297263);
        this.recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, 1);
        dividerItemDecoration.setDrawable(getResources().getDrawable(2131230920, null));
        this.recyclerView.addItemDecoration(dividerItemDecoration);
        SelectAnimAdapter selectAnimAdapter = new SelectAnimAdapter(this.animList);
        this.adapter = selectAnimAdapter;
        selectAnimAdapter.setSelectedPosition(this.selectedIndex);
        this.recyclerView.setAdapter(this.adapter);
        this.adapter.setOnItemClickListener((baseQuickAdapter, view, i10) -> onAnimItemClicked(baseQuickAdapter, view, i10));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ToastUtils.showShort(StringDecoder.decode("", ""));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(2131558410, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 2131296332) {
            Intent intent = getIntent();
            // Returns the adapter position, so in editing mode the caller gets a value one lower
            // than the animNames index it stands for.
            intent.putExtra(StringDecoder.decode("", ""), this.selectedIndex);
            setResult(-1, intent);
            finish();
        } else if (itemId == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
