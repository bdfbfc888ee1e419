/*
 * Sectioned list adapter. Header items show a type name and a clickable "more" view. Content items
 * hold a JSONArray, which is shown as a horizontal strip through an InnerGridAdapter. Rows are
 * sorted with ListSorter unless a saved preference matches the decrypted type and the row is one
 * of the first two. The adapter stores a FilmSelectListener for others to reach, and passes itself
 * to each inner adapter.
 */
package com.cyrovia.md5.app.video.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import app.common.PrefsHelper;
import com.cyrovia.md5.app.video.entity.FilmSection;
import com.cyrovia.md5.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import shared.app.core.Decryptor;
import com.media.app.ui.list.adapter.InnerGridAdapter;
import com.media.video.util.ListSorter;

public class FilmAdapter extends BaseSectionQuickAdapter<FilmSection,BaseViewHolder> {

    public FilmSelectListener listener;

    public FilmAdapter(List<FilmSection> data) {
        super(R.layout.item_rv, R.layout.item_head, data);
    }

    @Override
    public void convert(BaseViewHolder helper, FilmSection item) {
        bindSection(helper, item);
    }

    /**
     * Read once, when the adapter is built, from PrefsHelper with a decrypted key and default.
     * Later changes to the preference are not seen, and a stored value that is not a String fails
     * the cast.
     */
    public String savedValue = (String) PrefsHelper.get(Decryptor.decrypt(new byte[]{}, new byte[]{}), Decryptor.decrypt(new byte[]{}, new byte[]{}));

    @Override
    public void convertHead(BaseViewHolder helper, FilmSection item) {
        bindHeader(helper, item);
    }

    public void bindHeader(BaseViewHolder helper, FilmSection item) {
        helper.setText(R.id.typeNameTv, item.header);
        helper.setVisible(R.id.moreTv, true);
        // Taps on moreTv are reported through the base adapter's child-click listener, not through
        // FilmSelectListener.
        helper.addOnClickListener(new int[]{R.id.moreTv});
    }

    public void bindSection(final BaseViewHolder helper, final FilmSection item) {
        JSONArray typesArray = item.t;
        List<JSONObject> types = new ArrayList<>();
        for (int i = 0; i < typesArray.length(); i++) {
            // optJSONObject returns null for entries that are not objects, and those nulls are
            // still added to the list.
            JSONObject typeJsonObj = typesArray.optJSONObject(i);
            types.add(typeJsonObj);
        }

        // Example: when savedValue equals this type, rows at positions 0 and 1 keep their JSON
        // order and position 2 is sorted; when it differs, every row is sorted.
        String type = Decryptor.decrypt(new byte[]{}, new byte[]{});

        // only the first two rows keep their order when the saved value matches
        if ((!type.equals(savedValue)) || helper.getAdapterPosition() > 1) {
            ListSorter.sort(types);
        }

        RecyclerView iv = helper.getView(R.id.recyclerView);
        ViewGroup ad = helper.getView(R.id.iv_listitem_express);

        // A new layout manager and inner adapter are built on every bind, so a recycled row never
        // keeps the previous section's items.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        iv.setLayoutManager(layoutManager);
        InnerGridAdapter innerGridAdapter = new InnerGridAdapter(this, R.layout.item_home_inner_grid, types);
        iv.setAdapter(innerGridAdapter);
    }

    public void setListener(FilmSelectListener filmSelectListener) {
        this.listener = filmSelectListener;
    }

    public interface FilmSelectListener {
        void onSelected(JSONObject node, String searchKey, String type, String cls);
    }

    public static FilmSelectListener getListener(FilmAdapter filmAdapter) {
        return filmAdapter.listener;
    }
}
