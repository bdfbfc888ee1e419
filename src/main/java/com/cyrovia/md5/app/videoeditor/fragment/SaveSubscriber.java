/*
 * Receives the result Bundle from OneColorFragment's save pipeline and passes it to
 * ExportProgressHelper.handleResultBundle; the cast in onSuccess requires every emitted item to be
 * a Bundle.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.os.Bundle;

import app.ffmpeg.ExportProgressHelper;

import app.mvp.BaseView;

import app.net.BaseObserver;

public class SaveSubscriber extends BaseObserver {

    public final OneColorFragment fragment;

    public SaveSubscriber(OneColorFragment oneColorFragment, BaseView cb) {
        super(cb);
        this.fragment = oneColorFragment;
    }

    @Override
    public void onSuccess(Object o) {
        saveBundle((Bundle) o);
    }

    public void saveBundle(Bundle b) {
        ExportProgressHelper.handleResultBundle(b);
    }
}
