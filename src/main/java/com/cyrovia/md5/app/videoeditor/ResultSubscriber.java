/*
 * Receives the path emitted by an observable started from SelectPicActivity and hands it back to
 * that activity's caller. The path is written into the activity's own launch intent and returned
 * with RESULT_OK, and then the activity finishes.
 */
package com.cyrovia.md5.app.videoeditor;

import android.app.Activity;
import android.content.Intent;

import r5.StringDecoder;

import app.mvp.BaseView;

import app.net.BaseObserver;

public class ResultSubscriber extends BaseObserver {

    private final SelectPicActivity activity;

    public ResultSubscriber(SelectPicActivity activity, BaseView baseView) {
        super(baseView);
        this.activity = activity;
    }

    @Override
    public void onResult(Object t) {
        String localPath = (String) t;
        handleResult(localPath);
    }

    public void handleResult(String localPath) {
        Intent intent = activity.getIntent();
        intent.putExtra(StringDecoder.decode("", ""), localPath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
