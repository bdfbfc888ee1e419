/*
 * Hosts one fragment whose class name arrives as an intent extra, with an optional title from a
 * second extra. parseIntent must fill both fields before initView, which creates the class by
 * reflection through its no-argument constructor and places it in the frame container.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import r5.StringDecoder;

import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;

import mvp.BasePresenter;

import app.common.ToastUtils;

public class VideoEditorFrameActivity extends BaseMvpActivity {

    public String fragmentClassName;
    public String title;

    @Override
    public void parseIntent(Intent intent) {
        fragmentClassName =
                getIntent().getStringExtra(StringDecoder.decode("", ""));
        title = getIntent().getStringExtra(StringDecoder.decode("", ""));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_video_editor_frame;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        if (!TextUtils.isEmpty(fragmentClassName)) {
            try {
                // Any failure is caught, printed and shown as a toast, and the container stays
                // empty. This covers an unknown class name, a class without an accessible
                // no-argument constructor, and a class that is not a Fragment.
                Class fragmentClazz = Class.forName(fragmentClassName);
                Fragment fragment = (Fragment) fragmentClazz.newInstance();
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.frame_content, fragment)
                        .commit();
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showShort(StringDecoder.decode("",
                        ""));
            }
        }

        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
