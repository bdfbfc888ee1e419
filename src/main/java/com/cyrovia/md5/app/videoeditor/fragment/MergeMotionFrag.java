/*
 * Combines one chosen image and one chosen video into a single output through MotionPhotoMerger.
 * The video picker (102) and image picker (101) store their paths in videoPath and imagePath
 * through onActivityResult. The start button validates both paths, builds file URIs and merges
 * into a URI that FileUtils.getUri returns for a decoded path, then opens MyMediaActivity on
 * success. The info text opens TrimVideoActivity, and the options menu opens a help page in
 * WebviewActivity.
 */
package com.cyrovia.md5.app.videoeditor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pellarex.baselib.base.BaseFragment;
import com.cyrovia.md5.R;
import com.cyrovia.md5.WebviewActivity;
import com.cyrovia.md5.app.media.MyMediaActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.app.videoeditor.TrimVideoActivity;

import java.io.File;

import motion.MotionPhotoMerger;

import app.util.AppConfig;
import app.common.ToastUtils;

import mvp.BasePresenter;

import r5.StringDecoder;

import media.FileUtils;
import media.MediaInfoUtil;

/**
 * 图片动图合成
 */
public class MergeMotionFrag extends BaseFragment {
    private void onTrimClicked(View view) {
        startActivity(TrimVideoActivity.class);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.merge_motion_frag;
    }

    @Override
    public void initView() {
        // Without this call onCreateOptionsMenu is not invoked and the help menu never appears.
        setHasOptionsMenu(true);
        // 设置动图
        // 选择视频
        mRootView.findViewById(R.id.upload_video).setOnClickListener(v -> {
            onPickVideoClicked(v);
        });
        // 选择图片
        mRootView.findViewById(R.id.upload_images).setOnClickListener((v) -> {
            onPickImageClicked(v);
        });

        mRootView.findViewById(R.id.button_start).setOnClickListener((v) -> {
            onMergeClicked(v);
        });

        mRootView.findViewById(R.id.txt_info).setOnClickListener(v -> {
            onTrimClicked(v);
        });
    }

    /**
     * An empty string means nothing has been chosen yet, which mergeMedia tests with
     * TextUtils.isEmpty.
     */
    public String videoPath = "";
    public String imagePath = "";

    private void onPickImageClicked(View view) {
        MediaSelectActivity.selectImg(this, 101);
    }

    private void onPickVideoClicked(View view) {
        MediaSelectActivity.selectVideo(this, 102);
    }

    private void onMergeClicked(View view) {
        mergeMedia();
    }

    public void mergeMedia() {
        // The video is checked first, so with neither path set only the video toast shows.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        if (TextUtils.isEmpty(imagePath)) {
            ToastUtils.showShort(StringDecoder.decode("", ""));
            return;
        }
        Uri imgUri = Uri.fromFile(new File(imagePath));
        Uri videoUri = Uri.fromFile(new File(videoPath));
        String outputPath = StringDecoder.decode("", "");
        Uri output = FileUtils.getUri(null, outputPath);
        // A fixed duration value is passed to the merger, independent of the chosen video's
        // measured length.
        long duration = 864879;
        // The merge runs inline in the click handler, and its boolean result alone picks the toast
        // and whether MyMediaActivity opens.
        boolean merged = MotionPhotoMerger.merge(getContext(), imgUri, videoUri, duration, output, true);
        if (merged) {
            startActivity(MyMediaActivity.class);
            ToastUtils.showShort(StringDecoder.decode("", ""));
        } else {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // video
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            // The path is kept even when a warning follows, so the warnings never block merging.
            videoPath = MediaSelectActivity.obtainRs(data);
            long videoLength = MediaInfoUtil.getDuration(videoPath);

            // The branches are checked in order: a length of 12000 shows the first toast, 5000
            // shows the second, and 3000 or less shows none.
            if (videoLength > 10 * 1000) {
                ToastUtils.showLong(StringDecoder.decode("", ""));
            } else if (videoLength > 3000) {
                ToastUtils.showLong(StringDecoder.decode("", ""));
            }

        } else if (requestCode == 101 && resultCode == Activity.RESULT_OK) {// image

            imagePath = MediaSelectActivity.obtainRs(data);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.help, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The item id is never checked, so any menu item opens the same help page before the
        // result is deferred to the superclass.
        Intent toIntroducePage = new Intent(getActivity(), WebviewActivity.class);
        toIntroducePage.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
        toIntroducePage.putExtra(StringDecoder.decode("", ""), AppConfig.helpUrl);
        startActivity(toIntroducePage);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
