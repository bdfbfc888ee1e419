package app.ui;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pellarex.baselib.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * List screen whose hooks run in native code, like the other protected screens beside it; the
 * helpers read its adapter and date format and hand it items.
 */
public class RecyclerPageActivity extends BaseActivity {
    public BaseQuickAdapter adapter;
    public SimpleDateFormat dateFormat;

    public void setItems(List items) {
        adapter.setNewData(items);
    }

    public void updateRange(int positionStart, int itemCount) {
        adapter.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public native int getLayoutId();

    @Override
    public native void initView();

    @Override
    public native void initData();

    @Override
    public native void initListener();
}
