package app.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseFragment;

import java.util.List;

/**
 * File browsing page; its list adapter and text are read through SafeCasts, and StorageHelper hands
 * it new files.
 */
public class BrowseFragment extends BaseFragment {
    public BaseQuickAdapter adapter;
    public String text;

    /**
     * Shows the given files in the list.
     */
    public void updateFiles(List files) {
        adapter.setNewData(files);
    }
}
