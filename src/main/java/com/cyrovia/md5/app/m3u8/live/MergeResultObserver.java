/*
 * Receives the single result of a merge started by MergeFragment, shows a toast and removes the
 * merged row from the fragment's list.
 */
package com.cyrovia.md5.app.m3u8.live;

import app.mvp.BaseView;

import app.net.BaseObserver;

import r5.StringDecoder;

import app.common.ToastUtils;

class MergeResultObserver extends BaseObserver<String> {

    private final MergeFragment fragment;
    /**
     * Adapter row index of the merged entry, captured when the merge was confirmed.
     */
    private final int position;

    /**
     * The BaseView goes to BaseObserver; MergeFragment passes itself as both arguments.
     */
    MergeResultObserver(MergeFragment fragment, BaseView baseView,int position) {
        super(baseView);
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onSuccess(String s) {
        onMergeResult(s);
    }

    public void onMergeResult(String s){
        ToastUtils.showShort(StringDecoder.decode("", ""));
        MergeFragment.getAdapter(fragment).remove(position);
    }
}
