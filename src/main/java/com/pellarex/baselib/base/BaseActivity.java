/*
 * Base screen that fixes the order of setup: onCreate locks portrait, inflates getLayoutId, passes
 * the launch intent through a chain of hooks, sets up the action bar, optionally registers with
 * EventBus, then calls initView, initListener and initData, pushing the activity onto
 * ActivityStack between the last two. Loading spinners go to the shared LoadingDialog, and a
 * permission dialog handed in through setPermDialog is dismissed on resume and destroy. onDestroy
 * undoes setup by unregistering from EventBus and removing the activity from ActivityStack through
 * closeShowingDialog.
 */
package com.pellarex.baselib.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import app.common.PackageSignatureReader;
import app.common.SignatureHasher;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

import app.activity.ActivityStack;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends RxAppCompatActivity {
    protected static final String TAG = ""; // 用于log使用
    private ProgressDialog loadingDialog = null; // Loading圈
    private Dialog permDialog = null; // 权限提示框
    private View mDecorView;

    /******************************************************************
     * 以下为公共方法
     ******************************************************************/

    /**
     * 新建Activity
     *
     * @param cls 目标Activity类
     */
    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 新建Activity
     *
     * @param cls    目标Activity类
     * @param bundle 传入参数
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 新建Activity并返回值
     *
     * @param cls         目标Activity类
     * @param requestCode 请求码
     */
    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * 新建Activity并返回值
     *
     * @param cls         目标Activity类
     * @param bundle      传入参数
     * @param requestCode 请求码
     */
    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /***
     * 显示LoadingDialog
     */
    public void showLoadingDialog() {
        // The shared LoadingDialog is shown only while this activity is not finishing; if a
        // spinner is already up, its text is just reset to empty.
        LoadingDialog.showDefaultLoading(this);
    }

    public void showLoadingDialog(String msg) {
        // TextUtils.isEmpty treats null and "" alike, so a null message reaches the dialog as an
        // empty string rather than null.
        if (TextUtils.isEmpty(msg)) {
            LoadingDialog.showLoading(this, "");
        } else {
            LoadingDialog.showLoading(this, msg);
        }
    }

    public void hideLoadingDialog() {
        LoadingDialog.dismissLoading();
    }

    public void closeShowingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Besides the dialog, this removes the activity from ActivityStack, undoing the push in
        // onCreate; onDestroy relies on this call for that cleanup.
        ActivityStack.activityStack.remove(this);
    }


    /**
     * 初始化顶部栏
     */
    public final void setupActionBar() {
        // Enables the up arrow, which onOptionsItemSelected turns into finish(); a non-empty
        // "title" extra replaces the title, while a missing or empty one leaves it unchanged, and
        // nothing happens when the theme provides no support action bar.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 设置标题
            if (getIntent() != null) {
                String title = getIntent().getStringExtra("title");
                if (!TextUtils.isEmpty(title)) {
                    getSupportActionBar().setTitle(title);
                }
            }
        }
    }

    public View getDecorView() {
        return this.mDecorView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is dismissed on every resume but the reference is kept, so a later resume or
        // onDestroy dismisses it again.
        if (permDialog != null) {
            permDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (useEventBus()) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        closeShowingDialog();

        if (permDialog != null) {
            permDialog.dismiss();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setPermDialog(Dialog permDialog) {
        this.permDialog = permDialog;
    }


    /***************************************************************
     * 以下为本类方法，需要其他类重写
     ******************************************************************/

    /**
     * 返回true,表示启用事件总线
     */
    public boolean useEventBus() {
        // Return true to have onCreate register and onDestroy unregister this activity with the
        // default EventBus; EventBus then requires the subclass to declare at least one subscriber
        // method.
        return false;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(getLayoutId());
        mDecorView = getWindow().getDecorView();
        Intent intent = getIntent();
        // Intent hooks run before setupActionBar and the init methods, so values read from extras
        // are ready when initView and initData run.
        if (intent != null)
            getIntent(intent);
        // 初始化Toolbar
        setupActionBar();
        // 如果需要使用事件总线
        if (useEventBus()) {
            EventBus.getDefault().register(this);
        }
        initView();
        initListener();
        new ActivityStack().pushActivity(this);
        initData();
        //添加签名判断
        String signStr = SignatureHasher.hash(PackageSignatureReader.getSignature(this, this.getPackageName()).toByteArray());
        // The hash of the package signing certificate must exist and start with a fixed prefix,
        // otherwise the activity finishes; by this point initView, initListener and initData have
        // already run.
        if (signStr == null || !signStr.startsWith("12")) {
            finish();
        }
    }

    public abstract int getLayoutId();

    /**
     * Hands the starting intent to the screen; subclasses read it under one of these hook names.
     */
    public void getIntent(Intent intent) {
        // The six hooks run in this fixed order and are all no-ops here; this overload shares its
        // name with Activity.getIntent() but takes the intent and returns nothing.
        handleIntent(intent);
        parseIntent(intent);
        readIntentExtras(intent);
        initIntent(intent);
        loadIntentData(intent);
        scanRecordedFile(intent);
    }

    public void handleIntent(Intent intent) {
    }

    public void parseIntent(Intent intent) {
    }

    public void readIntentExtras(Intent intent) {
    }

    public void initIntent(Intent intent) {
    }

    public void loadIntentData(Intent intent) {
    }

    public void scanRecordedFile(Intent intent) {
    }

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the up arrow enabled in setupActionBar; it finishes this activity
        // instead of navigating to a parent, and any other item falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
