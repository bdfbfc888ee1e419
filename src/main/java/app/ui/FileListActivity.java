package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pellarex.baselib.base.BaseActivity;

/**
 * File list screen whose loading and hooks run in native code, like the other protected screens
 * beside it; its observers and listeners hold it as owner.
 */
public class FileListActivity extends BaseActivity {
    public SwipeRefreshLayout refreshLayout;

    public native void refresh();

    @Override
    public native int getLayoutId();

    @Override
    public native void initView();

    @Override
    public native void initData();

    @Override
    public native void initListener();
}
