/*
 * Guides the user from picking a video to starting its screen recording. A picked video (request
 * 101) is probed for duration and stream details, its thumbnail is loaded to preset the
 * orientation box, and the hidden option controls are revealed. The Next button may first request
 * a permission when auto is checked. It then launches RecordVideoActivity with request 16,
 * carrying the checkbox states, the path and the controller's settings. An intro dialog opens
 * first unless it was suppressed through a private preference.
 */
package com.cyrovia.md5.record;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.cyrovia.md5.R;
import app.media6.MediaSelectActivity;
import com.umeng.analytics.MobclickAgent;

import com.tbruyelle.rxpermissions2.RxPermissions;

import d5.PermissionChecker;

import app.bridevan.BrideVanController;

import com.bumptech.glide.request.target.CustomTarget;

import app.common.ToastUtils;

import com.bumptech.glide.request.transition.Transition;

import probe.MediaInfo2;
import probe.MediaProbe;
import probe.StreamInfo;

import r5.StringDecoder;

public class RecordVideoIntroActivity extends AppCompatActivity implements View.OnClickListener {
	public static final String STRING_CONSTANT = StringDecoder.decode("", "");

	public Long videoDurationMs;
	public Button nextButton;
	public TextView pathText;
	public ImageView thumbnailView;
	public CheckBox audioCheck;
	public CheckBox orientationCheck;
	public CheckBox autoCheck;
	public CheckBox guideCheck;
	public String videoPath;
	/**
	 * Replaced by numeric entries of the max spinner; it stays 30 until one is chosen.
	 */
	public int maxDurationSec = 30;
	/**
	 * Replaced by numeric entries of the min spinner; 6000 until then.
	 */
	public int minDurationMs = 6 * 1000;
	public Spinner minDurationSpinner;
	public Spinner maxDurationSpinner;


	/**
	 * Binds the views, preselects spinner entries 11 and 18, and hides the options until a video
	 * has been chosen.
	 */
	public final void initView() {
		nextButton = (Button) findViewById(R.id.nextButton);
		pathText = (TextView) findViewById(R.id.pathText);
		thumbnailView = (ImageView) findViewById(R.id.thumbnailView);
		autoCheck = (CheckBox) findViewById(R.id.autoCheck);
		orientationCheck = (CheckBox) findViewById(R.id.orientationCheck);
		audioCheck = (CheckBox) findViewById(R.id.audioCheck);
		guideCheck = (CheckBox) findViewById(R.id.guideCheck);

		minDurationSpinner = (Spinner) findViewById(R.id.minDurationSpinner);
		minDurationSpinner.setSelection(11)
		;
		maxDurationSpinner = (Spinner) findViewById(R.id.maxDurationSpinner);
		maxDurationSpinner.setSelection(18);

		hideControls();
	}

	public final void initListener() {
		nextButton.setOnClickListener(this);


		// Only entries that match the decoded pattern are parsed; other entries keep the previous
		// minDurationMs. Any exception is printed and leaves the value unchanged.
		minDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				try {
					String item = ((String) minDurationSpinner.getItemAtPosition(position)).trim();
					if (item.matches(StringDecoder.decode("", ""))) {
						minDurationMs = Integer.valueOf(item);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Same rule as the min spinner, though only a NumberFormatException is caught here.
		maxDurationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
				try {
					String item = (String) maxDurationSpinner.getItemAtPosition(position);
					if (item.trim().matches(StringDecoder.decode("", ""))) {
						maxDurationSec = Integer.valueOf(item.trim());
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		guideCheck.setOnCheckedChangeListener((buttonView, isChecked) -> onGuideToggled(buttonView, isChecked));
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A confirmed pick replaces videoPath, while a cancelled pick keeps any earlier path. Any
		// request other than 16 falls through to refresh the display below.
		if ((requestCode == 101) && (resultCode == RESULT_OK)) {
			videoPath = MediaSelectActivity.obtainRs(data);
		} else if (requestCode == 16) {
			TextView path = (TextView) findViewById(R.id.tvPathText);
			if (resultCode == RESULT_OK) {
				path.setVisibility(View.VISIBLE);
				String videoPath = data.getStringExtra(StringDecoder.decode("", ""));
				path.setText(StringDecoder.decode("", "") + videoPath);
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			} else {
				path.setVisibility(View.GONE);
			}
			return;
		}


		// With no path, for example when the first pick was cancelled, the screen closes.
		if (!TextUtils.isEmpty(videoPath)) {
			pathText.setText(StringDecoder.decode("", "") + videoPath);
			TextView tvSizeInfo = (TextView) findViewById(R.id.tvSizeInfo);
			MediaInfo2 retriever = MediaProbe.getMediaInformation(videoPath).getInfo();
			// Takes the duration and detail text from the first stream whose type matches, then
			// stops. The duration is shown in whole seconds, so 45300 ms shows as 45.
			if (retriever.getStreams() != null)
				for (StreamInfo s : retriever.getStreams()) {
					if (s.getType().equalsIgnoreCase(StringDecoder.decode("", ""))) {
						videoDurationMs = retriever.getDuration();
						tvSizeInfo.setText(StringDecoder.decode("", "")
								+ s.getDetail().replace(StringDecoder.decode("", ""), "")
								+ StringDecoder.decode("", "") + videoDurationMs / 1000L
								+ StringDecoder.decode("", ""));
						break;
					}
				}
			Glide.with(getApplicationContext()).load(videoPath).centerCrop().into(new CustomTarget<Drawable>() {
				@Override
				public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {

					// The thumbnail's shape presets the orientation box: 1920x1080 checks it,
					// while 1080x1920 or a square leaves it unchecked. The user can still change
					// it before pressing Next.
					if (resource.getIntrinsicWidth() > resource.getIntrinsicHeight()) {

						orientationCheck.setChecked(true);
					} else {

						orientationCheck.setChecked(false);
					}


					thumbnailView.setImageDrawable(resource);
				}

				@Override
				public void onLoadCleared(Drawable placeholder) {
				}
			});
			showControls();
		} else {
			finish();
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_video_intro);
		setupActionBar();
		initView();
		initListener();

		// The dialog's neutral button stores false here. Until then the intro dialog opens first;
		// otherwise the picker opens directly.
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		boolean showPrompt = prefs.getBoolean(StringDecoder.decode("", ""), true);
		if (showPrompt) {
			showIntroDialog();
		} else {
			selectVideo();
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_create_triple_exports, menu);
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu action reopens the intro dialog, and the up arrow closes the screen.
		switch (item.getItemId()) {
			case R.id.action_show_dialog:
				showIntroDialog();
				return true;
			case android.R.id.home:

				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}



	@Override
	public void onPause() {
		super.onPause();


		MobclickAgent.onPause(this);
	}

	/**
	 * 页面Resume调用
	 */
	@Override
	public void onResume() {
		super.onResume();


		MobclickAgent.onResume(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nextButton) {
			if (TextUtils.isEmpty(videoPath)) {
				ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));
			} else {
				// When auto is checked and the permission is missing, a tip is shown and the
				// request is made. Recording then starts only from onPermissionResult if the
				// permission is granted; the return prevents the direct start below.
				if (autoCheck.isChecked()) {

					RxPermissions requester = new RxPermissions(this);
					boolean hasPermission = requester.isGranted(StringDecoder.decode("", ""));
					if (!hasPermission) {
						final PermissionChecker notice = new PermissionChecker();
						notice.showPermissionTip(this);

						requester.request(StringDecoder.decode("", "")).subscribe(granted -> onPermissionResult(granted));
						return;
					}
				}

				startRecording();
			}
		} else {
			// Any other clicked view reopens the picker.
			selectVideo();
		}
	}


	/**
	 * Shows a hint toast and opens the picker; its answer arrives in onActivityResult with request
	 * 101.
	 */
	public final void selectVideo() {

		ToastUtils.show(getApplicationContext(), StringDecoder.decode("", ""));

		MediaSelectActivity.selectVideo(RecordVideoIntroActivity.this, 101);
	}


	public final void startRecording() {
		Intent i = new Intent(RecordVideoIntroActivity.this, RecordVideoActivity.class);
		i.putExtra(StringDecoder.decode("", ""), orientationCheck.isChecked());
		i.putExtra(StringDecoder.decode("", ""), audioCheck.isChecked());
		i.putExtra(StringDecoder.decode("", ""), guideCheck.isChecked());
		i.putExtra(StringDecoder.decode("", ""), videoPath);
		i.putExtra(StringDecoder.decode("", ""), autoCheck.isChecked());
		BrideVanController helper = new BrideVanController(this);
		Bundle extras = helper.getSettingsBundle();
		// The settings bundle is added last, so any of its keys that match those above replace
		// them. Request 16 routes the outcome back to onActivityResult.
		i.putExtras(extras);
		startActivityForResult(i, 16);
	}


	/**
	 * Besides revealing the options, presets the min spinner from the clip length. Over 20000 ms
	 * picks the last entry. Between 6000 and 20000 ms picks the first numeric entry at least as
	 * long as the clip, so 9500 ms selects the first entry of 9500 or more. At 6000 ms or less,
	 * index 11 is kept.
	 */
	public final void showControls() {
		orientationCheck.setVisibility(View.VISIBLE);
		audioCheck.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		autoCheck.setVisibility(View.VISIBLE);
		findViewById(R.id.optionsLayout).setVisibility(View.VISIBLE);
		String[] mins = getResources().getStringArray(R.array.video_intro_min_durations_array);
		if (videoDurationMs > 20 * 1000) {
			minDurationSpinner.setSelection(mins.length - 1);
		} else if (videoDurationMs > 6 * 1000) {
			for (int index = 0; index < mins.length; index++) {
				String item = mins[index];
				if (item.matches(StringDecoder.decode("", "")) && Integer.valueOf(item) >= videoDurationMs) {
					minDurationSpinner.setSelection(index);
					break;
				}
			}
		}
	}


	public final void hideControls() {
		orientationCheck.setVisibility(View.INVISIBLE);
		audioCheck.setVisibility(View.INVISIBLE);
		nextButton.setVisibility(View.INVISIBLE);
		autoCheck.setVisibility(View.INVISIBLE);
		// INVISIBLE keeps the layout space of the hidden controls.
		findViewById(R.id.optionsLayout).setVisibility(View.INVISIBLE);
	}


	/**
	 * The negative button opens the picker only when no video is chosen yet, and the cancel button
	 * just closes the dialog. The neutral button also saves the don't-show flag.
	 */
	public final void showIntroDialog() {
		new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setMessage(R.string.video_intro_description).setNegativeButton(StringDecoder.decode("", ""), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				if (TextUtils.isEmpty(videoPath)) {
					selectVideo();
				}
			}
		}).setPositiveButton(android.R.string.cancel, null).setNeutralButton(StringDecoder.decode("", ""), (dialog, which) -> onDontShowAgain(dialog, which)).show();
	}

	private void onGuideToggled(CompoundButton buttonView, boolean isChecked) {
		// Checking the guide box opens the controller's settings dialog; unchecking does nothing.
		if (isChecked) {
			BrideVanController helper = new BrideVanController(this);
			helper.showSettingsDialog();
		}
	}

	private void onPermissionResult(Boolean granted) {
		// A denial leaves the screen as it is, so Next can be pressed again.
		if (granted) {
			startRecording();
		}
	}


	public final void setupActionBar() {

		ActionBar actionBar = getSupportActionBar();
		// The home button is handled in onOptionsItemSelected, where it closes the screen.
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		setTitle(R.string.video_intro_title);
	}

	private void onDontShowAgain(DialogInterface arg0, int arg1) {
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(StringDecoder.decode("", ""), false);
		// commit writes synchronously, so the flag is stored before the picker may open.
		editor.commit();

		if (TextUtils.isEmpty(videoPath)) {
			selectVideo();
		}
	}
}
