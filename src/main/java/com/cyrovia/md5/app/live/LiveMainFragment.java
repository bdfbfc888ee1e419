/*
 * Home screen of the live section, with four tiles that each open FrameActivity and a banner ad
 * below them. Tiles one to three go through openFrame, which stores the chosen mode in preferences
 * and also puts it in the activity's bundle, so the mode can be read from either place. Tile four
 * builds its own Intent, with a folder path under the app's external Movies directory instead of a
 * mode.
 */
package com.cyrovia.md5.app.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import app.ads.AdHelper;

import com.pellarex.baselib.base.BaseFragment;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.app.FrameActivity;

import app.common.PrefsHelper;

import java.io.File;

import mvp.BasePresenter;

import r5.StringDecoder;

public class LiveMainFragment extends BaseFragment {

    @Override
    public int getLayoutId() {
        return 2131493111;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // The first three tiles open FrameActivity with their mode, the last one with the download directory.
        mRootView.findViewById(R.id.cons_1).setOnClickListener(this::onTypeOneClicked);
        mRootView.findViewById(R.id.cons_2).setOnClickListener(v -> openFrame(2));
        mRootView.findViewById(R.id.cons_3).setOnClickListener(this::onTypeThreeClicked);
        // Unlike openFrame, this path leaves the stored mode unchanged.
        mRootView.findViewById(R.id.cons_4).setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), FrameActivity.class);
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
            // getExternalFilesDir can return null when external storage is unavailable; the File
            // constructor then treats the child name as a path on its own.
            File dir = new File(App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), StringDecoder.decode("", ""));
            intent.putExtra(StringDecoder.decode("", ""), dir.getPath());
            startActivity(intent);
        });
    }

    @Override
    public void initView() {
        // Load a banner ad into the ad container.
        ViewGroup adContainer = mRootView.findViewById(R.id.layout_ad);
        AdHelper loader = new AdHelper(getActivity());
        loader.showBannerAd(adContainer);
    }

    /**
     * Stores the selected mode and opens {@link FrameActivity} with it.
     *
     * @param mode Mode passed to the activity.
     */
    public final void openFrame(int mode) {
        Bundle args = new Bundle();
        args.putInt(StringDecoder.decode("", ""), mode);
        // The mode is saved before the activity is launched, so it is already in preferences when
        // the new screen starts.
        PrefsHelper.put(StringDecoder.decode("", ""), mode);
        args.putString(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        args.putString(StringDecoder.decode("", ""), getString(2131820724));
        openActivityWithBundle(FrameActivity.class, args);
    }

    private void onTypeOneClicked(View v) {
        openFrame(1);
    }

    private void onTypeThreeClicked(View v) {
        openFrame(3);
    }

    @Override
    public boolean useEventBus() {
        // Returning false keeps the fragment off the event bus, since it declares no subscriber
        // methods.
        return false;
    }
}
