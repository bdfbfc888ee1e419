/*
 * Shows a preview of one video: a still from the video path passed in the launching intent,
 * replaced by an inline VideoView when the play button is tapped. The intent also decides whether
 * the play button is offered and whether the check box starts ticked. readIntentExtras fills the
 * fields that initView and initData use, and initView binds the views that the listeners set in
 * initListener act on.
 */
package com.cyrovia.md5.app.select;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;
import com.cyrovia.md5.R;
import com.zhihu.matisse.internal.ui.widget.CheckView;

import mvp.BasePresenter;

import r5.StringDecoder;

public class PreviewActivity extends BaseMvpActivity {

    public ImageView thumbnail;
    public VideoView videoView;
    public String videoPath;
    public boolean showPlayButton;
    public boolean selected;
    public CheckView checkView;
    public TextView selectLabel;

    @Override
    public void readIntentExtras(Intent intent) {
        // If the two boolean extras are missing, the play button defaults to shown and the
        // selection defaults to unchecked.
        videoPath = intent.getStringExtra(StringDecoder.decode("", ""));
        showPlayButton = intent.getBooleanExtra(StringDecoder.decode("", ""), true);
        selected = intent.getBooleanExtra(StringDecoder.decode("", ""), false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    public void initData() {
        if (showPlayButton) {
            findViewById(R.id.btnMediaController).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnMediaController).setVisibility(View.GONE);
        }
        // Glide loads the still from videoPath into thumbnail, so initView must already have bound
        // thumbnail.
        Glide.with(getApplicationContext())
                .load(videoPath)
                .into(thumbnail);
    }

    @Override
    public void initListener() {
        // Every listener here is attached to a view that initView binds, so initView has to run
        // before this method.
        findViewById(R.id.btnMediaController).setOnClickListener(this::playVideo);
        findViewById(R.id.backButton).setOnClickListener(this::onBackClick);
        videoView.setOnCompletionListener(this::onVideoCompleted);
        selectLabel.setOnClickListener(this::onCloseClick);
        checkView.setOnClickListener(this::onSelectClick);
    }

    @Override
    public void initView() {
        thumbnail = findViewById(R.id.thumbnail);
        videoView = findViewById(R.id.videoView);
        checkView = findViewById(R.id.check_view);
        selectLabel = findViewById(R.id.select_label);
        // Checked keeps the label colour from the layout, and unchecked turns it grey, matching
        // onSelectClick.
        checkView.setChecked(selected);
        if (!selected) {
            selectLabel.setTextColor(Color.GRAY);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    private void playVideo(View v){
        // Swaps the still for the player and hides the tapped button. Each tap sets the path
        // again, so a replay starts from the beginning.
        thumbnail.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(this.videoPath);
        videoView.start();
        v.setVisibility(View.GONE);
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onVideoCompleted(MediaPlayer mp) {
        // Shows the play button again once playback ends, so the clip can be replayed.
        findViewById(R.id.btnMediaController).setVisibility(View.VISIBLE);
    }

    /**
     * Tapping the select label closes the preview, the same as the back button does.
     */
    private void onCloseClick(View v) {
        finish();
    }

    private void onSelectClick(View v) {
        // Each tap flips the flag and redraws the check and the label colour. For example,
        // unchecked goes to checked with a white label, and a second tap goes back to grey.
        selected = !selected;
        checkView.setChecked(selected);
        if (selected){
            selectLabel.setTextColor(Color.WHITE);
        }else{
            selectLabel.setTextColor(Color.GRAY);
        }
    }
}
