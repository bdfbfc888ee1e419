package app.ui;

import com.pellarex.baselib.base.BaseActivity;

/**
 * Screen that VideoActivity opens; its hooks run in native code, like the other protected screens
 * beside it.
 */
public class NextActivity extends BaseActivity {

    @Override
    public native int getLayoutId();

    @Override
    public native void initView();

    @Override
    public native void initData();

    @Override
    public native void initListener();
}
