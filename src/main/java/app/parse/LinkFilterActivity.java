/*
 * Shows the link strings passed in the launching intent and lets the user narrow, export, copy or
 * open them. getIntent fills originalLinks, which filtering never changes. initView copies those
 * links into displayedLinks, the list given to the adapter. The filter dialog removes entries from
 * displayedLinks or restores it from originalLinks. Row taps open a per-link menu, and the options
 * menu opens the filter and export dialogs, whose OK buttons run filterLinks and copyLinks.
 */
package app.parse;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.util.Utils;
import com.umeng.umzid.R;

import app.common.PrefsHelper;
import app.common.ToastUtils;

import router.FileOpener;

import java.util.ArrayList;
import java.util.List;

public class LinkFilterActivity extends BaseActivity {
    public BaseQuickAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Full set of links from the intent; filtering never removes from it, so a reset rebuilds from
     * here.
     */
    public ArrayList<String> originalLinks = new ArrayList<>();
    /**
     * Rows currently shown; filters shrink this list in place.
     */
    public ArrayList<String> displayedLinks = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_list;
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getResources().getDrawable(R.drawable.divider_line, null);
        decoration.setDrawable(drawable);
        recyclerView.addItemDecoration(decoration);

        // Copies whatever originalLinks holds at this moment, so the intent extras must already
        // have been read or the list starts empty.
        displayedLinks.addAll(originalLinks);
        adapter = new LinkFilterAdapter(R.layout.list_item_media, displayedLinks);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void getIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A missing extras bundle or "list" entry leaves the list empty rather than failing.
            ArrayList<String> list = extras.getStringArrayList("list");
            if(list!=null) {
                originalLinks.addAll(list);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        adapter.setOnItemClickListener((a, v, i) -> {
            onRowClicked(a, v, i);
        });
    }

    private void onRowClicked(BaseQuickAdapter adapter, View view, int position) {
        showItemMenu(position);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_link_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.filter) {
            showFilterDialog();
            return true;
        } else if (itemId == R.id.export) {
            showExportDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void showFilterDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_link_filter, null);
        EditText et = dialogView.findViewById(R.id.etSize);
        // The last non-empty keyword is kept in preferences and pre-filled here, so the user can
        // repeat a filter.
        String keyword = (String) PrefsHelper.get("link_filter_key", "");
        if (!TextUtils.isEmpty(keyword)) {
            et.setText(keyword);
        }
        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("筛选")
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The field and radio group are read when OK is tapped, not when the dialog is
                    // built, so the typed text and checked option are current.
                    filterLinks(et,radioGroup, dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public final void showExportDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_link_filter_export, null);
        CheckBox checkAddIndex = dialogView.findViewById(R.id.checkAddIndex);
        RadioGroup radioGroup = dialogView.findViewById(R.id.radioGroup);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("保存")
                .setView(dialogView)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    copyLinks(radioGroup,checkAddIndex, dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Because removal works on the already filtered list, successive filters stack: keeping links
     * with "a" and then dropping links with "b" leaves only links that have "a" and lack "b". Any
     * other checked option, including none, rebuilds the list from originalLinks. An empty keyword
     * is contained in every string, so "contain" keeps every row and "hasNot" removes every row.
     */
    private void filterLinks(EditText et, RadioGroup radioGroup, DialogInterface dialog, int which) {
        int selectedId = radioGroup.getCheckedRadioButtonId();
        String keyword = et.getText().toString().trim();
        if (!TextUtils.isEmpty(keyword)) {
            // Only non-empty keywords are saved, so clearing the field keeps the previously saved
            // keyword.
            PrefsHelper.put("link_filter_key", keyword);
        }

        if(selectedId==R.id.contain){
            displayedLinks.removeIf(item->notContains(keyword,item));
        } else if(selectedId==R.id.hasNot){
            displayedLinks.removeIf(item->contains(keyword,item));
        } else {
            displayedLinks.clear();
            displayedLinks.addAll(originalLinks);
        }
        adapter.notifyDataSetChanged();
        ToastUtils.showShort("过滤出" + adapter.getItemCount() + "个结果");
    }

    /**
     * Takes the keyword first and the item second, and does a plain case-sensitive substring test.
     */
    public static boolean contains(String oldStr, String item) {
        return item.contains(oldStr);
    }

    public static boolean notContains(String oldStr, String item) {
        return !item.contains(oldStr);
    }

    public final void showItemMenu(int position) {
        String url = (String) adapter.getItem(position);
        boolean isVideo = Utils.isVideoUrl(url);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("操作")
                .setMessage(url)
                .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Utils.copyText(url);
                    }
                });
        // Only links that Utils.isVideoUrl accepts get a play button; other links can only be
        // copied.
        if (isVideo) {
            builder.setNeutralButton("播放", (a, b) -> playVideo(url, a, b));
        }
        builder.setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void playVideo(String url, DialogInterface dialog, int which) {
        FileOpener.share(getApplicationContext(), this.getString(R.string.app_name),url);
    }

    /**
     * Joins the adapter's current rows, in order, into one clipboard string. The checked radio
     * button picks the separator, and the checkbox adds a 1-based "n." prefix. Every link, the
     * last one included, is followed by the separator. For example, links a and b with the "\n"
     * option and numbering on give "1.a\n2.b\n". When none of the three named options is checked,
     * ",\n" is used.
     */
    private void copyLinks(RadioGroup radioGroup, CheckBox checkAddIndex, DialogInterface dialog, int which) {
        List<String> items = adapter.getData();
        StringBuilder builder = new StringBuilder();
        int selectedId = radioGroup.getCheckedRadioButtonId();
        String sep;
        if(selectedId==R.id.radioIdea){
            sep = "\n\n";
        } else if(selectedId==R.id.radioUBlock){
            sep = "\n";
        } else if(selectedId==R.id.radioEbook){
            sep = ";\n";
        } else {
            sep = ",\n";
        }
        for (int i = 0; i < items.size(); i++) {
            String url = items.get(i);
            if(checkAddIndex.isChecked()){
                builder.append(i+1).append(".");
            }
            builder.append(url).append(sep);
        }
        Utils.copyText(builder.toString());
    }
}
