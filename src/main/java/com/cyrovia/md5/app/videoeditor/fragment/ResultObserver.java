package com.cyrovia.md5.app.videoeditor.fragment;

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

    public void handleResult(Bundle bundle) {
        ExportProgressHelper.handleResultBundle(bundle);
    }

    @Override
    public void onSuccess(Object o) {
        handleResult((Bundle) o);
    }
}
