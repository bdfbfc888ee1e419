package com.cyrovia.md5.app.m3u8.live;

import mvp.BaseView;

import observer.BaseObserver;

import codec.StringDecoder;

import common.ToastUtils;

class MergeResultObserver extends BaseObserver<String> {

    private final MergeFragment fragment;
    private final int position;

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
        ToastUtils.show(StringDecoder.decode("", ""));
        MergeFragment.getAdapter(fragment).remove(position);
    }
}
