package app.ui;

import android.view.View;

import com.pellarex.baselib.base.BaseActivity;

/**
 * Screen whose click handling and hooks run in native code, like the other protected screens
 * beside it; its listeners call handleClick.
 */
public class PageActivity extends BaseActivity {

    public native void handleClick(View view);

    @Override
    public native int getLayoutId();

    @Override
    public native void initView();

    @Override
    public native void initData();

    @Override
    public native void initListener();
}
