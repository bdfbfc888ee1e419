/*
 * Shows one media item full screen with a selection toggle. getIntent reads the path and flags,
 * initView binds the views and applies the starting check state, initData shows the play button
 * only for video and loads the path into the image view, and initListener wires the clicks.
 * initListener needs the views that initView finds. Pressing play swaps the still image for a
 * VideoView, and the play button comes back when playback completes.
 */
package app.media6;

import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.pellarex.baselib.base.BaseMvpActivity;

import widget.SelectCheckBox;

import mvp.Presenter;

public class MediaPreviewActivity extends BaseMvpActivity {

    public String videoPath;
    public boolean isVideo;
    /**
     * Starts from the "isCheck" extra, false when absent, and is flipped by onCheckToggle.
     */
    public boolean isChecked;
    public ImageView imageView;
    public VideoView videoView;
    public SelectCheckBox checkBox;
    public TextView originRadioButton;

    @Override
    public Presenter createPresenter() {
        return null;
    }

    @Override
    public void getIntent(Intent intent) {
        videoPath = intent.getStringExtra("path");
        // A missing extra counts as video, so the play button shows unless the caller passes
        // false.
        isVideo = intent.getBooleanExtra("isVideo", true);
        isChecked = intent.getBooleanExtra("isCheck",false);
    }

    @Override
    public int getLayoutId() {
        return 2131492940;
    }

    @Override
    public void initData() {
        if (isVideo) {
            findViewById(2131297125).setVisibility(View.VISIBLE);
        } else {
            findViewById(2131297125).setVisibility(View.GONE);
        }
        // The same path is loaded into the image view whether the item is an image or a video.
        Glide.with(getApplicationContext())
                .load(videoPath)
                .into(imageView);
    }

    @Override
    public void initListener() {
        // Play button: swap the preview image for the video and start playback
        findViewById(2131297125).setOnClickListener(v -> {
            imageView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoPath(videoPath);
            videoView.start();
            v.setVisibility(View.GONE);
        });
        findViewById(2131296431).setOnClickListener(v -> finish());
        // Completion only brings back the play button; the image view stays hidden and the video
        // view stays visible.
        videoView.setOnCompletionListener(this::showPlayButton);
        originRadioButton.setOnClickListener(this::onCheckToggle);
        checkBox.setOnClickListener(this::onCheckToggle);
    }

    @Override
    public void initView() {
        imageView = findViewById(2131296783);
        videoView = findViewById(2131297581);
        checkBox = findViewById(2131296511);
        originRadioButton = findViewById(2131296482);
        checkBox.setChecked(isChecked);
        // An unchecked start greys the label; onCheckToggle later switches it between white and
        // grey.
        if (!isChecked) {
            originRadioButton.setTextColor(Color.GRAY);
        }

    }

    private void showPlayButton(MediaPlayer mp) {
        findViewById(2131297125).setVisibility(View.VISIBLE);
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Both the label and the checkbox route here, so either one flips the same flag and redraws
     * both.
     */
    private void onCheckToggle(View view) {
        isChecked = !isChecked;
        checkBox.setChecked(isChecked);
        if (isChecked){
            originRadioButton.setTextColor(Color.WHITE);
        }else{
            originRadioButton.setTextColor(Color.GRAY);
        }
    }

}
