/*
 * Shows a list of links passed in through the launching intent, lets the user narrow it by
 * keyword, and copies or shares entries. loadIntentData fills allLinks, and initView copies them
 * into filteredLinks and builds the adapter over that same list. The filter dialog therefore edits
 * filteredLinks in place and then calls notifyDataSetChanged to refresh the rows. The options menu
 * opens the filter or copy dialog, and tapping a row opens a per-link dialog. Dialog widgets are
 * captured by the button lambdas and read only when OK is pressed.
 */
package com.cyrovia.md5.app.parse;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pellarex.baselib.base.FJ;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import java.util.ArrayList;
import java.util.List;

import app.common.ToastUtils;

import r5.StringDecoder;

import app.common.PrefsHelper;

import router.FileOpener;

public class LinkFilterListActivity extends FJ {

    /**
     * Every link received from the intent; nothing removes from it, so the reset choice in the
     * filter dialog can rebuild filteredLinks from it.
     */
    public ArrayList<String> allLinks = new ArrayList<>();
    /**
     * Data list shown by the adapter; filters remove from it in place, so successive AND or NOT
     * filters narrow the previous result until a reset restores allLinks.
     */
    public ArrayList<String> filteredLinks = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Null until initView runs, so initListener and every dialog callback depend on initView
     * having run first.
     */
    public BaseQuickAdapter adapter;

    /**
     * The position indexes the adapter data, which is filteredLinks, not allLinks.
     */
    private void onItemClick(BaseQuickAdapter adapter1, View view, int position) {

        showLinkMenu(position);
    }

    private void shareLink(final String link, DialogInterface dialog, int which) {

        FileOpener.share(getApplicationContext(), getString(R.string.app_name), link);
    }

    /**
     * Used as a removeIf predicate: true drops the link, so the AND filter keeps only links
     * containing the keyword.
     */
    public static boolean notContains(String keyword, String s) {
        return !s.contains(keyword);
    }

    /**
     * Used as a removeIf predicate for the NOT filter, dropping links that contain the keyword.
     */
    public static boolean contains(String keyword, String s) {
        return s.contains(keyword);
    }

    /**
     * Applies the chosen mode to filteredLinks and reports the remaining count. A blank keyword
     * matches every string under String.contains, so AND then keeps all links and NOT removes all
     * of them.
     */
    private void applyFilter(RadioGroup radioGroup, EditText editText, DialogInterface dialog, int which) {
        // Handle the positive button click
        int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
        String s = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            // Only a non-blank keyword is stored, so clearing the field does not overwrite the
            // previously saved one.
            PrefsHelper.put(StringDecoder.decode("", ""), s);
        }

        if (checkedRadioButtonId == R.id.and) {
            // Example: with links "a.m3u8" and "b.mp4" and keyword "m3u8", AND keeps "a.m3u8"
            // while NOT keeps "b.mp4".
            filteredLinks.removeIf(s1 -> notContains(s, s1));
        } else if (checkedRadioButtonId == R.id.not) {
            filteredLinks.removeIf(s1 -> contains(s, s1));
        } else {
            // Any other selection, including none checked (-1), discards all earlier filtering and
            // restores the full list.
            filteredLinks.clear();
            filteredLinks.addAll(allLinks);
        }

        // removeIf and clear change the list behind the adapter's back, so this refresh is what
        // updates the rows and getItemCount.
        adapter.notifyDataSetChanged();
        ToastUtils.showShort(StringDecoder.decode("", "") + adapter.getItemCount() + StringDecoder.decode("", ""));
    }

    /**
     * Joins the currently shown links into one string and puts it on the clipboard.
     */
    private void copyLinks(RadioGroup radioGroup2, CheckBox checkBox, DialogInterface dialog, int which) {
        List<String> strings = adapter.getData();
        StringBuilder stringBuilder = new StringBuilder();
        final int checkedRadioButtonId1 = radioGroup2.getCheckedRadioButtonId();
        // rb_blank2 separates entries by a blank line and rb_blank1 by a single newline; the other
        // two choices use decoded separators.
        String split = checkedRadioButtonId1 == R.id.rb_blank2 ? "\n\n" : checkedRadioButtonId1 == R.id.rb_blank1 ? "\n" : checkedRadioButtonId1 == R.id.rb_none ? StringDecoder.decode("", "") : StringDecoder.decode("", "");

        for (int i = 0; i < strings.size(); i++) {
            String s = strings.get(i);
            if (checkBox.isChecked()) {
                // Numbering is 1-based, so the first link is prefixed with 1.
                stringBuilder.append(i + 1).append(StringDecoder.decode("", ""));
            }
            // The separator follows every entry, including the last, so two links with rb_blank1
            // give "a\nb\n".
            stringBuilder.append(s).append(split);
        }
        Utils.copyText(stringBuilder.toString());
    }

    /**
     * The inflated view is not attached to a parent; the dialog owns it and copyLinks reads its
     * widgets when OK is pressed.
     */
    public final void showCopyDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_copy_links, null);
        final CheckBox checkBox = view.findViewById(R.id.check_num);
        RadioGroup radioGroup2 = view.findViewById(R.id.radioGroup2);

        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> copyLinks(radioGroup2, checkBox, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void loadIntentData(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            ArrayList<String> url = extras.getStringArrayList(StringDecoder.decode("", ""));
            if (url != null) {
                // Appends rather than replaces; links must be loaded before initView, which copies
                // allLinks once.
                allLinks.addAll(url);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_link_filter_list;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener(this::onItemClick);
    }

    @Override
    public void initView() {

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.bk_punch_card_corner_center_line, null));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // One-time copy: links added to allLinks after this point only appear after a reset
        // filter.
        filteredLinks.addAll(allLinks);
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_link_txt, filteredLinks) {

            @Override
            public void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_tit, item);
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.link_sub_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.menu_filter) {
            showFilterDialog();
            return true;
        } else if (id == R.id.menu_copyAll) {
            showCopyDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showLinkMenu(int position) {
        // Reads from filteredLinks, so the position must match the list as currently filtered.
        String video = (String) adapter.getItem(position);
        boolean isM3U8 = Utils.isVideoUrl(video);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setMessage(video)
                .setPositiveButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.copyText(video);
                    }
                });

        // The neutral share button is offered only for URLs that Utils.isVideoUrl accepts; copy
        // and cancel are always present.
        if (isM3U8) {
            builder.setNeutralButton(StringDecoder.decode("", ""), (dialog, which) -> shareLink(video, dialog, which));
        }

        builder.setNegativeButton(android.R.string.cancel, null).show();
    }

    public final void showFilterDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_filter_conditions, null);
        EditText editText = view.findViewById(R.id.edit_et);
        // Pre-fills the keyword field from a stored preference value, leaving it empty when
        // nothing is stored.
        String s = (String) PrefsHelper.get(StringDecoder.decode("", ""), "");
        if (!TextUtils.isEmpty(s)) {
            editText.setText(s);
        }

        RadioGroup radioGroup = view.findViewById(R.id.radioGroup2);

        new AlertDialog.Builder(this)
                .setTitle(StringDecoder.decode("", ""))
                .setView(view)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> applyFilter(radioGroup, editText, dialog, which))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
