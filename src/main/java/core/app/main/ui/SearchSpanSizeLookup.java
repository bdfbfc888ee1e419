package core.app.main.ui;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cyrovia.md5.fragment.SearchFrag2;

/**
 * Results take one column; an ad row (item type 1) takes the whole width.
 */
public class SearchSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final SearchFrag2 fragment;
    public final GridLayoutManager manager;

    public SearchSpanSizeLookup(SearchFrag2 fragment, GridLayoutManager manager) {
        this.fragment = fragment;
        this.manager = manager;
    }

    @Override
    public int getSpanSize(int position) {
        return SearchFrag2.accessAdapter(fragment).getItemViewType(position) == 1 ? manager.getSpanCount() : 1;
    }
}
