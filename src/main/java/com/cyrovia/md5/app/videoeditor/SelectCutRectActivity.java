/*
 * Full-screen picker where the user drags a rectangle over a looping video or a still image and
 * gets back its position and size in the media's own pixels. computeLayout works out how the media
 * fits the screen from the width and height intent extras. onRectSelected checks the rectangle
 * against that area, converts it with the shared scale and offsets, and returns it through
 * setResult before finishing. A dialog is shown on first launch only, tracked in the activity's
 * preferences.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.widget.MarkSizeView;
import com.umeng.analytics.MobclickAgent;

import app.common.DensityUtil;
import app.util.FileTypeUtils;
import app.common.ToastUtils;

import r5.StringDecoder;

public class SelectCutRectActivity extends AppCompatActivity {
	public static final String tag = StringDecoder.decode("", "");
	public MarkSizeView markView;
	public MarkSizeView.GraphicPath selectedPath;
	public ImageView previewImage;

	public int videoHeight;
	public int videoWidth;

	public int screenWidth;
	public int screenHeight;

	/**
	 * Screen pixels per media pixel, shared by computeLayout and the rectangle conversion.
	 */
	public float scale;

	public int offsetX;
	public int offsetY;
	public int displayHeight;
	public int displayWidth;

	/**
	 * Fits the media's width to the screen height, so the axes are read across. displayWidth is
	 * screenHeight, displayHeight is videoHeight scaled, and offsetY centres the media within
	 * screenWidth. For example, a 1080 x 2160 screen and a 1920 x 1080 video give scale 1.125,
	 * displayHeight 1215 and offsetY 540 - 607 = -67.
	 */
	public final void computeLayout() {
		Log.d(tag, StringDecoder.decode("", "") + videoWidth + StringDecoder.decode("", "") + videoHeight);

		screenWidth = DensityUtil.getScreenWidth(App.context);
		screenHeight = DensityUtil.getScreenHeight(App.context);

		scale = 1f * screenHeight / videoWidth;
		displayHeight = (int) (videoHeight * scale);
		displayWidth = screenHeight;

		offsetX = 0;
		offsetY = screenWidth / 2 - displayHeight / 2;
		Log.d(tag, StringDecoder.decode("", "") + offsetX + StringDecoder.decode("", "") + offsetY + StringDecoder.decode("", "") + displayWidth + StringDecoder.decode("", "") + displayHeight + StringDecoder.decode("", "") + scale);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_select_crop_area);

		previewImage = findViewById(R.id.image_view);
		ToastUtils.showShort(StringDecoder.decode("", ""));

		VideoView videoView = findViewById(R.id.VideoView);

		// Both dimensions must be read before computeLayout, which divides by videoWidth.
		videoHeight = getIntent().getIntExtra(StringDecoder.decode("", ""), 0);
		videoWidth = getIntent().getIntExtra(StringDecoder.decode("", ""), 0);

		computeLayout();

		String path = getIntent().getStringExtra(StringDecoder.decode("", ""));
		// Video files play in the VideoView. Anything else, including a null path, hides the
		// VideoView and is loaded as an image by Glide.
		if (path != null && FileTypeUtils.isVideo(path)) {
			videoView.setOnCompletionListener(mediaPlayer -> replayVideo(mediaPlayer));
			videoView.setVideoPath(path);
			videoView.start();
		} else {
			videoView.setVisibility(View.GONE);
			Glide.with(this).load(path).into(previewImage);
		}

		markView = findViewById(R.id.svo_Mark_View);
		markView.setmOnClickListener(new MarkSizeView.OnMarkListener() {
			@Override
			public void onClick() {
				Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
			}

			@Override
			public void onPathSelected(MarkSizeView.GraphicPath path) {
				Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + path + StringDecoder.decode("", ""));
				selectedPath = path;
				markView.reset();
				markView.setUnmarkedColor(Color.TRANSPARENT);
				markView.setEnabled(false);
			}

			@Override
			public void onRectSelected(Rect rect) {
				Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", "") + rect + StringDecoder.decode("", ""));
				// The rectangle must lie inside the fitted media area on both axes and be no
				// larger than the scaled media. Any failure shows a toast and returns, leaving the
				// screen open for another try.
				if (rect.top < offsetY || rect.top > offsetY + displayHeight
						|| rect.bottom > offsetY + displayHeight) {
					ToastUtils.showShort(StringDecoder.decode("", ""));
					return;
				}
				if (rect.left < offsetX || rect.left > offsetX + displayWidth
						|| rect.right > offsetX + displayWidth) {
					ToastUtils.showShort(StringDecoder.decode("", ""));
					return;
				}
				if ((rect.right - rect.left) > videoWidth * scale) {
					ToastUtils.showShort(StringDecoder.decode("", ""));
					return;
				}
				if ((rect.bottom - rect.top) > videoHeight * scale) {
					ToastUtils.showShort(StringDecoder.decode("", ""));
					return;
				}

				Rect tempRect = new Rect(rect);
				markView.reset();
				markView.setUnmarkedColor(Color.TRANSPARENT);
				markView.setEnabled(false);
				Intent intent = new Intent();
				// Converts back to media pixels by removing the offset and dividing by scale,
				// truncating the result. With scale 1.125 and offsetY -67, a top of 100 maps to
				// (100 + 67) / 1.125 = 148.
				intent.putExtra(StringDecoder.decode("", ""), (int) ((tempRect.left - offsetX) / scale));
				intent.putExtra(StringDecoder.decode("", ""), (int) ((tempRect.top - offsetY) / scale));
				intent.putExtra(StringDecoder.decode("", ""), (int) ((tempRect.right - tempRect.left) / scale));
				intent.putExtra(StringDecoder.decode("", ""), (int) ((tempRect.bottom - tempRect.top) / scale));
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onCancel() {
				Log.d(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
			}
		});

		// The flag defaults to true, so the dialog appears on first launch. commit writes false
		// synchronously, so later launches skip the dialog.
		if (getPreferences(Context.MODE_PRIVATE).getBoolean(StringDecoder.decode("", ""), true)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null);
			builder.show();
			getPreferences(Context.MODE_PRIVATE).edit().putBoolean(StringDecoder.decode("", ""), false).commit();
		}
	}

	public static void replayVideo(MediaPlayer mediaPlayer) {
		// Restarts from the beginning each time playback completes, so the video loops.
		mediaPlayer.seekTo(0);
		mediaPlayer.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the pause to MobclickAgent, paired with the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
