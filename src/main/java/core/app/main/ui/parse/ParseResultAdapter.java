package core.app.main.ui.parse;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cyrovia.md5.app.parse.ParseRsActivity;

import java.util.List;

import core.app.main.ui.parse.model.ParseResult;

/** The deep-parse results, one title a row. */
public class ParseResultAdapter extends BaseQuickAdapter<ParseResult, BaseViewHolder> {

    public ParseResultAdapter(ParseRsActivity activity, int layoutResId, List<ParseResult> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ParseResult item) {
        helper.setText(android.R.id.text1, item.getTitle());
    }
}
