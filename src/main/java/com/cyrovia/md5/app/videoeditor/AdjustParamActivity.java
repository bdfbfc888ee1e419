/*
 * Rewrites the rotation and aspect value of one or more picked videos. After a pick under request
 * 102, loadMediaInfo reads the first file's rotation and stream value, shows them and pre-fills
 * both fields. On convert, each field is compared with those originals, and -1 is passed for any
 * value left unchanged or whose checkbox is off. processMedia then runs one command per file in
 * order, each writing to a new video path. It emits a single bundle with the last output path and
 * a DONE status.
 */
package com.cyrovia.md5.app.videoeditor;

import io.reactivex.disposables.Disposable;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.media6.MediaSelectActivity;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.umeng.umzid.R;

import java.util.ArrayList;
import java.util.List;

import app.data.AssetCopyHelper;

import com.pellarex.baselib.base.LoadingDialog;

import app.ads.AdHelper;

import n.CommandExecutor;
import n.MediaInfo;
import n.MediaInfoParser;
import status.MergeStatusCodes;


import mvp.BasePresenter;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import app.ffmpeg.ExportProgressHelper;

/**
 * 视频属性：角度，纵横比
 */
public class AdjustParamActivity extends BaseMvpActivity {

	public EditText etAngle;
	public EditText etAspectRatio;
	public CheckBox checkboxAngle;
	public CheckBox checkboxAspect;
	public TextView tvMediaInfo;
	public TextView tvParamName0;
	public TextView tvParamName1;
	public Button btnConvert;
	public String selectedPath;
	public MediaInfo mediaInfo;
	/**
	 * Rotation of the first selected file; a rotation field equal to it means the rotation is left
	 * alone.
	 */
	public int originalValue;
	/**
	 * Stream value shown in the aspect field; unchanged text means no aspect change is requested.
	 */
	public String originalSecondText;
	/**
	 * All picked paths are processed with the same settings, but only the first one (selectedPath)
	 * supplies the original values.
	 */
	public ArrayList selectedPaths = new ArrayList<>();
	/**
	 * Overwritten for each file, so after the loop it holds only the last file's output.
	 */
	public String outputPath = null;

	/**
	 * Each checkbox enables or disables both its input field and that field's label together.
	 */
	private void toggleFirstParam(CompoundButton buttonView, boolean isChecked) {
		etAngle.setEnabled(isChecked);
		tvParamName0.setEnabled(isChecked);
	}

	private void toggleSecondParam(CompoundButton buttonView, boolean isChecked) {
		etAspectRatio.setEnabled(isChecked);
		tvParamName1.setEnabled(isChecked);
	}

	private void onApplyClick(View v) {
		handleAction();
	}

	public void handleAction() {
		try {
			// The field texts are read on the calling thread before the Observable is built;
			// processMedia still reads the checkbox states itself.
			String path0 = etAngle.getText().toString().trim();
			String path1 = etAspectRatio.getText().toString().trim();
			// The chain is bound to the activity until DESTROY, and the loading dialog is shown on
			// subscribe and dismissed on finish, whatever the outcome.
			Observable
					.<Bundle>create(e -> processMedia(path0, path1, e))
					.compose(RxLifecycleUtils.bindUntilEvent(AdjustParamActivity.this, ActivityEvent.DESTROY))
					.doOnSubscribe(d -> showLoading((Disposable) d)).doFinally(LoadingDialog::dismissLoading)
					.subscribe(new BaseObserver(null) {

						@Override
						public void onSuccess(Object o) {
							handleResult((Bundle) o);
						}

						public void handleResult(Bundle bundle) {
							ExportProgressHelper.handleResultBundle(bundle);
						}
					});
		} catch (Exception e) {
			// This catch only sees errors raised while building the chain; exceptions thrown
			// inside processMedia are routed by RxJava to the observer.
			e.printStackTrace();
		}
	}

	private void processMedia(String path0, String path1, ObservableEmitter e) {
		// The rotation text is parsed before it is compared. For example, with originalValue 90,
		// "90" becomes -1 and "180" stays 180. Aspect text equal to originalSecondText becomes -1;
		// otherwise it is parsed as an int.
		int rotate = Integer.parseInt(path0);
		if (rotate == originalValue) {
			rotate = -1;
		} else {
			rotate = Integer.parseInt(path0);
		}

		int aspect = path1.equals(originalSecondText) ? -1 : Integer.parseInt(path1);
		if (!checkboxAngle.isChecked()) {
			rotate = -1;
		}
		if (!checkboxAspect.isChecked()) {
			aspect = -1;
		}

		Bundle bundle = new Bundle();
		bundle.putString(StringDecoder.decode("", ""), selectedPath);
		bundle.putInt(ExportProgressHelper.KEY_TOTAL, selectedPaths.size());
		// The do-while runs its body before testing, so selectedPaths needs at least one entry.
		// Index and total let progress show the current file, for example index 0 of total 3.
		int i = 0;
		do {
			bundle.putInt(ExportProgressHelper.KEY_INDEX, i);
			String inputPath = (String) selectedPaths.get(i);
			ExportProgressHelper.runWithProgress(e, bundle, MediaInfoUtil.getDuration(inputPath));
			outputPath = FileUtils.newVideoPath();
			String command = MediaInfoUtil.adjustParamCommand(inputPath, outputPath, rotate, aspect);
			CommandExecutor.execute(command);

			++i;
		} while (i != selectedPaths.size());

		// Only the last file's output path is reported, and the status is always DONE.
		bundle.putString(StringDecoder.decode("", ""), outputPath);
		bundle.putInt(StringDecoder.decode("", ""), MergeStatusCodes.DONE);

		e.onNext(bundle);
		e.onComplete();
	}

	private void showLoading(Disposable disposable) {
		LoadingDialog.showLoading(AdjustParamActivity.this, StringDecoder.decode("", ""));
	}

	@Override
	public int getLayoutId() {
		return R.layout.common_video_param_adjust;
	}

	@Override
	public BasePresenter createPresenter() {
		return null;
	}

	@Override
	public void handleIntent(Intent extras) {

	}

	@Override
	public void initView() {
		etAngle = (EditText) findViewById(R.id.et_angle);
		etAspectRatio = findViewById(R.id.et_aspect_ratio);
		checkboxAngle = findViewById(R.id.cb_videoangle);
		checkboxAspect = findViewById(R.id.cb_aspectratio);
		tvMediaInfo = findViewById(R.id.tv_media_info);
		tvParamName0 = findViewById(R.id.tv_param_name0);
		tvParamName1 = findViewById(R.id.tv_param_name1);
		btnConvert = findViewById(R.id.btn_next);

		ViewGroup container = findViewById(R.id.container);
		new AdHelper(this).showBannerAd(container);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initListener() {
		findViewById(R.id.btn_select_video).setOnClickListener(this::onSelectClick);
		findViewById(R.id.btn_select_video).setOnLongClickListener(this::onSelectLongClick);
		checkboxAngle.setOnCheckedChangeListener(this::toggleFirstParam);
		checkboxAspect.setOnCheckedChangeListener(this::toggleSecondParam);
		btnConvert.setOnClickListener(this::onApplyClick);
	}

	private void onSelectClick(View v) {
		// Opens the multi-video picker; its result arrives in onActivityResult under request code
		// 102.
		MediaSelectActivity.selectMultiVideo(this, 102, 999);
	}

	private boolean onSelectLongClick(View v) {
		findViewById(R.id.et_path).setVisibility(View.VISIBLE);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful pick replaces the whole selection, and its first entry becomes the source
		// of the displayed media info.
		if (requestCode == 102 && resultCode == RESULT_OK) {
			List selected = MediaSelectActivity.obtainList(data);
			selectedPaths.clear();
			selectedPaths.addAll(selected);
			selectedPath = (String) selected.get(0);
			loadMediaInfo();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.the_same_key, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_theme) {
			// The menu item shows a help dialog, to which AssetCopyHelper adds an extra button
			// before it is displayed.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this)
					.setTitle(StringDecoder.decode("", ""))
					.setMessage(StringDecoder.decode("", ""))
					.setPositiveButton(StringDecoder.decode("", ""), null);
			new AssetCopyHelper().addRetryButton(dialog, this);
			dialog.show();
		}
		return super.onOptionsItemSelected(item);
	}

	public void loadMediaInfo() {
		// Rotation comes from MediaInfoUtil, while the aspect text comes from the parsed stream.
		// Both fill the info line and the input fields, and the convert button is enabled only
		// after that.
		mediaInfo = MediaInfoParser.parse(selectedPath);
		originalValue = MediaInfoUtil.getVideoRotation(selectedPath);
		originalSecondText = mediaInfo.getStream().getValue();
		String format = StringDecoder.decode("", "");
		tvMediaInfo.setText(String.format(format, Integer.valueOf(originalValue), originalSecondText));
		etAngle.setText(String.valueOf(originalValue));
		etAspectRatio.setText(originalSecondText);
		btnConvert.setEnabled(true);
	}
}
