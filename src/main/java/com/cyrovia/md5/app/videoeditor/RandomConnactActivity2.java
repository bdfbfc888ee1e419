/*
 * Lets the user pick several videos, previews them in a horizontal strip, and merges them into a
 * requested number of distinct random orders. initData posts the selector after a short delay, and
 * onActivityResult fills videoPaths, updates both counters and builds the preview. A start click
 * checks the selection, then conactVideo runs createVariants through an Rx Observable that is
 * bound to the destroy event and shows a loading dialog from subscribe until it finishes.
 * createVariants shuffles the shared videoPaths list in place, so its order changes after every
 * run.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.baselib.base.BaseMvpActivity;
import app.App;
import com.cyrovia.md5.R;
import com.cyrovia.md5.adapter.GridImgAdapter;
import com.cyrovia.md5.app.FrameActivity;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.fragment.SelectXfadeFrag;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.data.AssetCopyHelper;
import d5.PermissionChecker;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import app.common.DensityUtil;
import com.pellarex.baselib.base.LoadingDialog;
import util.LogUtil;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import status.MergeStatusCodes;

import r5.StringDecoder;

import app.common.PrefsHelper;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

import com.tbruyelle.rxpermissions2.RxPermissions;

import lifecycle.RxLifecycleUtils;

import app.net.BaseObserver;

import mvp.BasePresenter;

public class RandomConnactActivity2 extends BaseMvpActivity {

	public static final String LOG_TAG = StringDecoder.decode("", "");
	public RecyclerView recyclerView;
	/**
	 * Raw list of selected path strings, shared by the counters, the preview adapter and
	 * createVariants, which reorders it while merging.
	 */
	public ArrayList videoPaths = new ArrayList<>();
	public View startButton;
	public CheckBox keepEndsCheckBox;
	public CheckBox frameCheckBox;
	public TextView selectedCountText;
	public TextView variantCountText;
	public EditText countEditText;
	/**
	 * initView reads titleId from this, so it must be set from the intent before initView runs.
	 */
	public EditInfo editInfo;
	public View randomButton;
	/**
	 * Path of the most recent variant written; it is put into the result bundle once the loop
	 * ends.
	 */
	public String outputPath;

	
	@Override
	public void readIntentExtras(Intent intent) {
		editInfo = (EditInfo) 
			getIntent().getSerializableExtra(StringDecoder.decode("", ""));
	}

	
	@Override
	public int getLayoutId() {
		
		return R.layout.activity_random_conn;
	}

	
	@Override
	public void initData() {
		selectVideo();
	}

	
	@Override
	public void initListener() {
		keepEndsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onKeepEndsChanged(buttonView, isChecked));
		startButton.setOnClickListener(v -> onStartClick(v));
		randomButton.setOnClickListener(v -> openRandomSettings(v));
		frameCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> onFrameCheckedChanged(buttonView, isChecked));
		findViewById(R.id.addMediaButton).setOnClickListener(v -> onSelectClick(v));
		// Empty input is ignored. A value below 1 is overwritten. A value above
		// calculateVariantCount only raises a toast and stays in the field until conactVideo
		// rejects it.
		this.countEditText.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				if (TextUtils.isEmpty(s)) {
					return;
				}
				int value = Integer.parseInt(s.toString());
				if (value < 1) {
					RandomConnactActivity2.getNumberEdit(RandomConnactActivity2.this).setText(StringDecoder.decode("", ""));
				} else {
					int maxValue = RandomConnactActivity2.getVariantCount(RandomConnactActivity2.this);
					if (value > maxValue) {
						ToastUtils.showShort(StringDecoder.decode("", "") + maxValue);
					}
				}
			}
		});
	}

	
	@Override
	public void initView() {
		this.recyclerView = findViewById(R.id.previewRecycler);
		this.startButton = findViewById(R.id.startButton);
		this.keepEndsCheckBox = findViewById(R.id.keepEndsCheckBox);
		this.frameCheckBox = findViewById(R.id.frameCheckBox);
		this.randomButton = findViewById(R.id.extraButton);
		this.selectedCountText = findViewById(R.id.selectFileCountTextView);
		this.variantCountText = findViewById(R.id.selectFileOutCountTextView);
		this.countEditText = findViewById(R.id.combineCountEditText);
		setTitle(editInfo.titleId);
	}

	
	@Override
	public BasePresenter 
		createPresenter() {
		// No presenter is used; this activity does its work directly.
		return null;
	}

	/**
	 * Runs when the Observable is subscribed. It either emits one result Bundle and completes, or
	 * calls onError before any merge when a clip is too short for the transition.
	 */
	private void createVariants(int requiredCount, boolean preserveAudio, ObservableEmitter emitter) {
		if (frameCheckBox.isChecked()) {
			// The stored transition length is in seconds, with a default of 0.3, and getDuration
			// is divided by 1000 to match. For example, a 250 ms clip gives 0.25 < 0.3 and aborts
			// the whole run.
			float minDuration = (Float) PrefsHelper.get(
				SelectXfadeFrag.KEY_DURATION, 0.3F);
			for (String videoPath : (ArrayList<String>) videoPaths) {
				if (MediaInfoUtil.getDuration(videoPath) / 1000.0F < minDuration) {
					emitter.onError(new Exception(
						StringDecoder.decode("", "") + minDuration + StringDecoder.decode("", "")));
					return;
				}
			}
		}

		String firstVideoPath = (String) videoPaths.get(0);
		Bundle result = new Bundle();
		result.putString(StringDecoder.decode("", ""), firstVideoPath);
		result.putInt(ExportProgressHelper.KEY_TOTAL, requiredCount);

		long startTime = System.currentTimeMillis();
		// Video info is read from the first clip only and is handed to every merge call.
		int[] videoInfo = MediaInfoUtil.getVideoInfo(firstVideoPath);
		long totalDuration = 0;
		for (String path : (ArrayList<String>) videoPaths) {
			totalDuration += MediaInfoUtil.getDuration(path);
		}
		// Progress is based on the summed length of all clips; for example, three 10 s clips give
		// 30000.
		ExportProgressHelper.runWithProgress(emitter, result, totalDuration);

		// Each merged order is remembered as the list's toString text, so a repeated shuffle can
		// be detected.
		List<String> uniqueVariants = new LinkedList<>();
		boolean keepFirstLast = keepEndsCheckBox.isChecked();
		String firstVideo = (String) videoPaths.get(0);
		String lastVideo = (String) videoPaths.get(videoPaths.size() - 1);
		// Holds the code of the latest merge only; earlier variants' codes are overwritten.
		int returnCode = 2;
		// Shuffle until the requested number of distinct orders has been merged
		do {
			// The index reported for progress is the number of distinct orders merged so far.
			result.putInt(ExportProgressHelper.KEY_INDEX, uniqueVariants.size());
			// With ends kept, the first and last clips are removed before shuffling and put back
			// after it, so the key reflects only the middle. For example, [A,B,C,D] shuffles [B,C]
			// into "[C, B]" and merges [A,C,B,D]. onStartClick guarantees at least two clips.
			if (keepFirstLast) {
				videoPaths.remove(0);
				videoPaths.remove(videoPaths.size() - 1);
			}
			Collections.shuffle(videoPaths);
			String variantKey = videoPaths.toString();
			if (keepFirstLast) {
				videoPaths.add(0, firstVideo);
				videoPaths.add(lastVideo);
			}
			// A repeated order skips the merge and reshuffles. The loop ends only after
			// requiredCount distinct orders have been merged, which conactVideo caps at
			// calculateVariantCount.
			if (!uniqueVariants.contains(variantKey)) {
				uniqueVariants.add(variantKey);
				outputPath = FileUtils.newVideoPath();
				if (frameCheckBox.isChecked()) {
					returnCode = MergeResultChecker.check(MediaInfoUtil.concatWithTransition(
						videoPaths, outputPath, videoInfo, preserveAudio));
				} else {
					returnCode = MergeResultChecker.check(MediaInfoUtil.concat(
						videoPaths, outputPath, videoInfo, preserveAudio));
				}
				File outputFile = new File(outputPath);
				// Only a successful output is passed to the media scanner.
				if (returnCode == MergeStatusCodes.SUCCESS) {
					FileUtils.scanFile(outputFile, true);
				}
			}
		} while (uniqueVariants.size() != requiredCount);

		result.putString(StringDecoder.decode("", ""), outputPath);
		result.putInt(StringDecoder.decode("", ""), returnCode);
		long endTime = System.currentTimeMillis();
		LogUtil.d(LOG_TAG, StringDecoder.decode("", "") + (endTime - startTime));
		emitter.onNext(result);
		emitter.onComplete();
	}

	private void showLoading(Disposable disposable) {
		LoadingDialog.showLoading(this, StringDecoder.decode("", ""));
	}

	/**
	 * Keeping the ends shrinks the number of possible orders, so the count is recomputed. An entry
	 * above it is lowered to variants - 1; for example, with 4 clips and ends kept, variants is 2
	 * and an entry of 5 becomes 1.
	 */
	private void onKeepEndsChanged(CompoundButton buttonView, boolean isChecked) {
		int variants = calculateVariantCount();
		this.variantCountText.setText(String.format(
			Locale.getDefault(), StringDecoder.decode("", ""), variants));
		if (!TextUtils.isEmpty(countEditText.getText())
			&& Integer.parseInt(countEditText.getText().toString()) > variants) {
			countEditText.setText(String.valueOf(variants - 1));
		}
	}

	private void onConfirmConvert(View view, DialogInterface dialog, int which) {
		conactVideo(view, true);
	}

	/**
	 * The permission request is fired without waiting for its answer, and the checks below run
	 * either way.
	 */
	private void onStartClick(View view) {
		PermissionChecker checker = new PermissionChecker();
		if (!checker.hasPermission(this)) {
			new RxPermissions(this).request(
				StringDecoder.decode("", "")).subscribe();
		}
		if (videoPaths.size() < 2) {
			ToastUtils.show(
				App.context, StringDecoder.decode("", ""));
			return;
		}
		boolean needConvert = true;
		int errorIndex = -1;
		// Stops at the first file that fails isValid. errorIndex + 1 gives its 1-based position
		// for the dialog, whose OK button continues with the flag set to true. When every file
		// passes, the flag is false.
		for (int i = 0; i < videoPaths.size(); i++) {
			if (!MediaInfoUtil.isValid((String) videoPaths.get(i))) {
				needConvert = false;
				errorIndex = i;
				break;
			}
		}
		if (!needConvert) {
			new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).
			setMessage(String.format(StringDecoder.decode("", ""), errorIndex + 1)).
			setPositiveButton(android.R.string.ok,(dialog,which)->onConfirmConvert(view,dialog,which)).
			setNegativeButton(android.R.string.cancel, null).show();
		} else {
			conactVideo(view, false);
		}
	}

	private void openRandomSettings(View view) {
		Intent intent = new Intent(this, RandomConnactActivity.class);
		intent.putExtra(StringDecoder.decode("", ""), 
			new EditInfo(R.string.title_conn_random, 
				R.string.title_conn_random, true, false));
		startActivity(intent);
	}

	/**
	 * Only checking the box opens FrameActivity; unchecking it does nothing else here.
	 */
	private void onFrameCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Intent intent = new Intent(this, FrameActivity.class);
			intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
			intent.putExtra(StringDecoder.decode("", ""), StringDecoder.decode("", ""));
			startActivity(intent);
		}
	}

	private void onSelectClick(View view) {
		selectVideo();
	}

	private void openSelector() {
		MediaSelectActivity.selectMultiVideo(
			this, 101, 99);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request code, or a cancelled pick, closes the activity, so backing out of the
		// first selector leaves the screen.
		if (resultCode != RESULT_OK ||
			(requestCode != 101 && 
			requestCode != 102)) {
			finish();
			
			return;
		}
		List<String> selectedPaths = 
			MediaSelectActivity.obtainList(data);
		// A new pick replaces the previous selection rather than adding to it.
		videoPaths.clear();
		videoPaths.addAll(selectedPaths);
		selectedCountText.setText(videoPaths.size() + 
			StringDecoder.decode("", ""));
		variantCountText.setText(String.format(
			Locale.getDefault(), StringDecoder.decode("", ""), calculateVariantCount()));
		showImageList();
	}

	/**
	 * Posted 150 ms later on a Handler for the calling thread's looper.
	 */
	public final void selectVideo() {
		new Handler().postDelayed(
			() -> openSelector(), 150L);
	}

	/**
	 * Returns the number of distinct orders: n! over the clips that are shuffled, capped at 999.
	 * Ends are excluded when that box is checked. For example, 5 clips with ends kept give 3! = 6,
	 * without ends kept 120, and 7 clips give 5040, which is capped to 999. More than 10 clips
	 * return 999 directly.
	 */
	public final int calculateVariantCount() {
		if (videoPaths.size() > 10) {
			return 999;
		}
		int videoCount = keepEndsCheckBox.isChecked() ? videoPaths.size() - 2 : videoPaths.size();
		int variants = videoCount;
		// Multiplying the starting n by 1 through n-1 yields n!.
		for (int i = 1; i < videoCount; i++) {
			variants *= i;
		}
		// Non-positive counts become 1: for example, 2 clips with ends kept give 0, and an empty
		// list gives 0.
		if (keepEndsCheckBox.isChecked() && variants <= 0) {
			variants = 1;
		}
		if (variants <= 0) {
			return 1;
		}
		return Math.min(variants, 999);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_random, menu);
		return true;
	}

	public final void showImageList() {
		// With nothing selected, a toast is shown and the start button keeps its current state.
		if (videoPaths == null || 
			videoPaths.size() == 0) {
			ToastUtils.showLong(StringDecoder.decode("", ""));
			return;
		}
		
		recyclerView.setLayoutManager(
			new LinearLayoutManager(
				this, LinearLayoutManager.HORIZONTAL, false));
		
		recyclerView.addItemDecoration(
			new SpacesItemDecoration(
				DensityUtil.dp2px(this, 3.0F)));
		
		GridImgAdapter adapter = new GridImgAdapter(
			R.layout.item_mask_img, videoPaths);
		
		recyclerView.setAdapter(adapter);
		// The start button is enabled only after a non-empty preview is set.
		findViewById(R.id.startButton).setEnabled(true);
	}

	public void conactVideo(View view, boolean preserveAudio) {
		// Keep-screen-on is set before validation and is cleared only in onDestroy.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (TextUtils.isEmpty(countEditText.getText())) {
			return;
		}
		int requiredCount = Integer.parseInt(countEditText.getText().toString());
		int maxCount = calculateVariantCount();
		// Requests above the possible number of orders are refused, which keeps the merge loop
		// within reach.
		if (requiredCount > maxCount) {
			ToastUtils.showShort(
				StringDecoder.decode("", ""));
			return;
		}
		
		// Binding until DESTROY stops delivery once the activity is destroyed, and doFinally
		// dismisses the loading dialog on completion, error or disposal.
		Observable
		.create(emitter->createVariants(requiredCount, preserveAudio, emitter))
		.compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
		.doOnSubscribe(d -> showLoading((Disposable) d))
		.doFinally(LoadingDialog::dismissLoading)
		.subscribe(
			new BaseObserver(this, false) {
				@Override
				public void onResult(Object value) {
					handleBundle((Bundle) value);
				}
				
				// The result bundle carries the total, the index, the last output path and the
				// last merge code for ExportProgressHelper.
				public void handleBundle(Bundle bundle) {
					ExportProgressHelper.handleResultBundle(
						bundle);
				}
			});
	}

	@Override
	public void onDestroy() {
		
		super.onDestroy();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 
			R.id.menu_help) {
			
			final AlertDialog.Builder builder = new AlertDialog.Builder(this).
				setTitle(StringDecoder.decode("", "")).
				setMessage(StringDecoder.decode("", "")).
				setPositiveButton(StringDecoder.decode("", ""), null);
			new AssetCopyHelper().addRetryButton(builder, this);
			builder.show();
			
		}
		// Every item, including help, is still passed to the superclass.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Static accessors used by the anonymous text watcher in initListener.
	 */
	public static EditText getNumberEdit(RandomConnactActivity2 activity) {
		return activity.countEditText;
	}

	public static int getVariantCount(RandomConnactActivity2 activity) {
		return activity.calculateVariantCount();
	}
}
