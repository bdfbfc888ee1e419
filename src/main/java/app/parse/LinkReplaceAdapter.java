/*
 * Binds each link string from the constructor's list into the title view of the given row layout;
 * convert casts every item to String, so the list must hold only strings.
 */
package app.parse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.umeng.umzid.R;

import java.util.ArrayList;

public class LinkReplaceAdapter extends BaseQuickAdapter {
    public LinkReplaceAdapter(int listItemMedia, ArrayList<String> links) {
        super(listItemMedia, links);
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        bindText(helper, (String) item);
    }

    public void bindText(BaseViewHolder helper, String item) {
        helper.setText(R.id.title, item);
    }
}
