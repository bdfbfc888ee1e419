package app.ui;

import com.pellarex.baselib.base.BaseActivity;

/**
 * Screen whose rule handling and hooks run in native code, like the other protected screens beside
 * it; the helpers read its key text and host name and call its steps.
 */
public class DialogActivity2 extends BaseActivity {
    public String keyText;
    public String hostName;

    public static native void show(String content);

    public native void setRuleIni(String text);

    public native void triggerAction();

    public native void init();

    public native void updateViews();

    public native void applyState();

    @Override
    public native int getLayoutId();

    @Override
    public native void initView();

    @Override
    public native void initData();

    @Override
    public native void initListener();
}
