package com.pellarex.baselib.base;

import android.view.WindowManager;

/**
 * A screen without a presenter, with helpers that keep the screen on while a long job runs.
 */
public abstract class FJ extends BaseActivity {
    public static final String TAG = BaseActivity.TAG;

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void cancelScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
