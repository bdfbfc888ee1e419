/*
 * Receives the Bundle produced by the batch concat stream and passes it to ExportProgressHelper.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.os.Bundle;

import app.ffmpeg.ExportProgressHelper;
import app.mvp.BaseView;
import app.net.BaseObserver;

public class ResultObserver extends BaseObserver {

    private final BatchConactFragment fragment;

    public ResultObserver(BatchConactFragment fragment, BaseView callback) {
        super(callback);
        this.fragment = fragment;
    }

    /**
     * Keeps only the callback; the activity is not stored and no fragment is set.
     */
    public ResultObserver(Activity activity, BaseView callback) {
        this((BatchConactFragment) null, callback);
    }

    public void handleResult(Bundle bundle) {
        ExportProgressHelper.handleResultBundle(bundle);
    }

    /**
     * The emitted value is cast to Bundle, so this observer suits only streams that emit Bundles.
     */
    @Override
    public void onSuccess(Object o) {
        handleResult((Bundle) o);
    }
}
