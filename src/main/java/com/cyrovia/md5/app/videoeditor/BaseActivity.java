package com.cyrovia.md5.app.videoeditor;

import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

/**
 * Base of the older editor screens in this package that set their own content view in onCreate
 * (EditorResultActivity, ImgSaturationActivity, OneKeyDoneActivity, Watermarkctivity): an
 * AppCompat screen with its lifecycle events for RxLifecycle.
 */
public class BaseActivity extends RxAppCompatActivity {
}
