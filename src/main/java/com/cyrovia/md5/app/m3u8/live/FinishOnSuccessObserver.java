/*
 * Shows a short toast and then closes the activity hosting the given fragment when the observed
 * stream succeeds; VideoToMergeFragment subscribes it to the result of deleting its whole folder.
 */
package com.cyrovia.md5.app.m3u8.live;

import app.mvp.BaseView;

import app.net.BaseObserver;

import r5.StringDecoder;

import app.common.ToastUtils;

public class FinishOnSuccessObserver extends BaseObserver {
    public final VideoToMergeFragment fragment;

    public FinishOnSuccessObserver(VideoToMergeFragment videoToMergeFragment, BaseView view) {
        super(view);
        fragment = videoToMergeFragment;
    }

    @Override
    public void onSuccess(Object o) {
        finishActivity((String) o);
    }

    public void finishActivity(String str) {
        ToastUtils.showShort(StringDecoder.decode("",""));
        try {
            // getActivity() can return null once the fragment is detached, and the catch keeps
            // that exception from escaping the observer callback.
            fragment.getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
