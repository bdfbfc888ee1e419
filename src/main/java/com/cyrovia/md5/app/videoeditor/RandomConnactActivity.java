/*
 * Lets the user pick several videos, then joins them in random orders into a chosen number of new
 * videos, each using an ordering not used before in that run. initView opens the picker straight
 * away; onActivityResult stores the picked paths in selectedPaths and fills the thumbnail row, and
 * any result other than success closes the screen. A click on either join button reads the count
 * and runs buildOutputs inside an Observable bound to the activity's lifecycle, with a loading
 * dialog shown while it runs. buildOutputs shuffles selectedPaths in place, merges each new
 * ordering into a fresh file and emits one Bundle holding the last output path and result code.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.baselib.base.BaseActivity;
import app.App;
import com.cyrovia.md5.adapter.GridImgAdapter;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import app.data.AssetCopyHelper;

import app.common.DensityUtil;
import com.pellarex.baselib.base.LoadingDialog;
import util.LogUtil;
import app.util.SimpleTextWatcher;
import app.common.ToastUtils;

import status.MergeStatusCodes;

import app.net.BaseObserver;

import r5.StringDecoder;

import lifecycle.RxLifecycleUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import media.FileUtils;
import media.MediaInfoUtil;
import media.MergeResultChecker;
import app.ffmpeg.ExportProgressHelper;

public class RandomConnactActivity extends BaseActivity {

    public static final String TAG = StringDecoder.decode("", "");

    public RecyclerView thumbnailList;
    public EditText countInput;
    public TextView countText;
    /**
     * Holds the picked file paths as Strings. buildOutputs shuffles this same list in place, so
     * after a run its order is the last ordering tried.
     */
    public ArrayList selectedPaths = new ArrayList();
    /**
     * Created in initView; buildOutputs posts its dialogs through it instead of showing them
     * directly.
     */
    public Handler mainHandler;
    public View conactButton;
    public View conactButtonAlt;
    public EditInfo editInfo;
    /**
     * Overwritten on every merge pass, so only the last file written reaches the result Bundle.
     */
    public String outputPath;

    private void showErrorDialog() {
        showAlertDialog();
    }

    /**
     * r selects the join mode (1 from conactButton, 2 otherwise) and num is how many distinct
     * orderings to produce. The summed duration of all inputs is passed to ExportProgressHelper
     * before any merge starts. Every exit calls onComplete, but only the success path calls
     * onNext.
     */
    private void buildOutputs(int r, int num, ObservableEmitter e) {
        String selectedPath = (String) selectedPaths.get(0);
        Bundle data = new Bundle();
        data.putString(StringDecoder.decode("", ""), selectedPath);
        long beginTime = System.currentTimeMillis();

        boolean hasVideo = MediaInfoUtil.hasVideo(selectedPaths);
        boolean hasAudio = MediaInfoUtil.hasAudio(selectedPaths);
        Log.i(TAG, StringDecoder.decode("", "") + hasVideo + StringDecoder.decode("", "") + hasAudio);

        // Stays 2 if no merge runs; otherwise it holds the checked code of the last merge only,
        // not of every output.
        int resultCode = 2;
        long duration = 0L;
        // Adds each input's duration. For example, clips of 5000 and 7000 give 12000 for the
        // progress helper.
        for (String str : (ArrayList<String>) selectedPaths) {
            duration += MediaInfoUtil.getDuration(str);
        }
        ExportProgressHelper.runWithProgress(e, data, duration);
        int mergeResult;
        // Mode 1 joins with a built command and needs both video and audio in the inputs; mode 2
        // uses concatFiles and needs only video.
        if (r == 1) {
            if (hasVideo && hasAudio) {
                List triedOrders = new LinkedList();

                // each pass produces one output from a not yet used random ordering
                do {
                    Collections.shuffle(selectedPaths);
                    // The list's toString is the key of an ordering. An ordering already tried is
                    // skipped without a merge, so the loop only counts orderings it has not seen
                    // yet.
                    String tmpKey = selectedPaths.toString();
                    if (!triedOrders.contains(tmpKey)) {
                        triedOrders.add(tmpKey);
                        outputPath = FileUtils.newVideoPath();
                        mergeResult = MediaInfoUtil.concatByCommand(MediaInfoUtil.build(App.context, selectedPaths), outputPath);
                        resultCode = MergeResultChecker.check(mergeResult);
                        if (resultCode == MergeStatusCodes.SUCCESS) {
                            // Only successful outputs are handed to the media scanner; failed
                            // passes still count toward num.
                            MediaScannerConnection.scanFile(App.context, new String[]{outputPath}, null, null);
                        }
                    }
                } while(triedOrders.size() != num);
            } else {
                // Ends the stream without a Bundle, so onResult is not called and only the dialog
                // reports the problem.
                if (!hasVideo) {
                    mainHandler.post(() -> showAlertDialogLater());
                    e.onComplete();
                    return;
                }

                if (!hasAudio) {
                    mainHandler.post(() -> showWarningDialogLater());
                    e.onComplete();
                    return;
                }
            }
        } else if (hasVideo) {
            List selectedPathSet = new LinkedList();

            do {
                Collections.shuffle(selectedPaths);
                String key = selectedPaths.toString();
                if (!selectedPathSet.contains(key)) {
                    selectedPathSet.add(key);
                    outputPath = FileUtils.newVideoPath();
                    mergeResult = MediaInfoUtil.concatFiles(selectedPaths, outputPath);
                    resultCode = MergeResultChecker.check(mergeResult);
                    if (resultCode == MergeStatusCodes.SUCCESS) {
                        MediaScannerConnection.scanFile(App.context, new String[]{outputPath}, null, null);
                    }
                }
            } while(selectedPathSet.size() != num);
        } else {
            // Mode 2 with no video in the inputs ends the same way, with an error dialog and no
            // Bundle.
            mainHandler.post(() -> showErrorDialog());
            e.onComplete();
            return;
        }

        data.putString(StringDecoder.decode("", ""), this.outputPath);
        data.putInt(StringDecoder.decode("", ""), resultCode);
        long endTime = System.currentTimeMillis();
        LogUtil.d(TAG, StringDecoder.decode("", "") + (endTime - beginTime));
        e.onNext(data);
        e.onComplete();
    }

    private void showProgress(Disposable d) {
        LoadingDialog.show(this, StringDecoder.decode("", ""));
    }

    public static void hideProgress() {
        LoadingDialog.dismissLoading();
    }

    private void onConactClick(View v) {
        conactVideo(v);
    }

    private void onSelectClick(View v) {
        selectVideo();
    }

    private void openVideoPicker() {
        MediaSelectActivity.selectMultiVideo(this, 101, 99);
    }

    private void showAlertDialogLater() {
        showAlertDialog();
    }

    private void showWarningDialogLater() {
        showWarningDialog();
    }

    public final void showWarningDialog() {
        (new AlertDialog.Builder(this)).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null).show();
    }

    public final void showAlertDialog() {
        (new AlertDialog.Builder(this)).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null).show();
    }

    @Override
    public int getLayoutId() {
        // Resource ids throughout this class are raw integer literals; the ids at 200 and 259 must
        // stay equal for the join mode to be chosen correctly.
        return 2131492945;
    }

    @Override
    public void initView() {
        this.thumbnailList = (RecyclerView)this.findViewById(2131296783);
        this.mainHandler = new Handler();
        this.conactButton = this.findViewById(2131296796);
        this.conactButtonAlt = this.findViewById(2131296795);
        this.countText = (TextView)this.findViewById(2131296596);
        this.countInput = (EditText)this.findViewById(2131297160);
        // Both join buttons end in conactVideo; the id of the clicked view decides the mode.
        this.conactButton.setOnClickListener((v) -> {
            conactVideo(v);
        });
        this.conactButtonAlt.setOnClickListener((v) -> {
            onConactClick(v);
        });
        Intent intent = this.getIntent();
        this.editInfo = (EditInfo)intent.getSerializableExtra(StringDecoder.decode("", ""));
        // initView needs an EditInfo extra in the launching Intent, since titleId is read from it
        // right away.
        this.setTitle(this.editInfo.titleId);
        // Opens the picker as soon as the screen is built; cancelling it closes the activity
        // through onActivityResult.
        this.selectVideo();
        this.findViewById(2131297260).setOnClickListener((v) -> {
            onSelectClick(v);
        });
        this.countInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(s)) {
                    int num = Integer.valueOf(s.toString());
                    if (num < 1) {
                        // Counts below 1 are reset here, and setText runs this watcher again with
                        // the new text.
                        RandomConnactActivity.this.countInput.setText(StringDecoder.decode("", ""));
                    } else {
                        // caps the count at the number of possible orderings (n!)
                        int totalNumber;
                        int count = totalNumber = selectedPaths.size();
                        // Multiplies n by 1 through n-1. With 3 paths: 3*1*2 = 6, so typing 10 is
                        // rewritten to 6, and the rerun with 6 passes the check.
                        for (int i = 1; i < count; i++) {
                            totalNumber *= i;
                        }

                        if (num > totalNumber) {
                            RandomConnactActivity.this.countInput.setText("" + totalNumber);
                            ToastUtils.showShort(StringDecoder.decode("", ""));
                        }
                    }
                }

            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void handleIntent(Intent intent) {
    }

    public void conactVideo(View v) {
        // At least two paths are needed for more than one ordering to exist.
        if (selectedPaths.size() < 2) {
            ToastUtils.show(App.context, StringDecoder.decode("", ""));
        } else {
            // The id is the one looked up for conactButton in initView, giving mode 1;
            // conactButtonAlt gives mode 2.
            int randomType = v.getId() == 2131296796 ? 1 : 2;
            int num;
            try {
                // Empty or non-numeric text throws here, and the method stops after a toast.
                num = Integer.valueOf(this.countInput.getText().toString());
            } catch (NumberFormatException e) {
                ToastUtils.show(App.context, StringDecoder.decode("", ""));
                return;
            }
            Observable.create((e) -> {
                this.buildOutputs(randomType, num, e);
            }).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe((d) -> {
                this.showProgress((Disposable) d);
            }).doFinally(RandomConnactActivity::hideProgress).subscribe(new BaseObserver(null) {
                @Override
                public void onResult(Object data) {
                    this.handleBundle((Bundle)data);
                }

                public void handleBundle(Bundle data) {
                    ExportProgressHelper.handleResultBundle(data);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. A new pick replaces the whole previous selection rather than
        // adding to it.
        if ((requestCode == 101 || requestCode == 102) && resultCode == -1) {
            List<String> result = MediaSelectActivity.obtainList(data);
            this.selectedPaths.clear();
            this.selectedPaths.addAll(result);
            this.countText.setText(this.selectedPaths.size() + StringDecoder.decode("", ""));
            this.setupThumbnailList();
        } else {
            // Any other result, including a cancelled pick, closes this screen.
            this.finish();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(2131558411, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Shows an info dialog with a retry button added by AssetCopyHelper, then still lets the
        // base class handle the item.
        if (id == 2131296343) {
            AlertDialog.Builder builder = (new AlertDialog.Builder(this)).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null);
            (new AssetCopyHelper()).addRetryButton(builder, this);
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void selectVideo() {
        Handler handler = new Handler();
        // Opening the picker is delayed by 150 ms through a new Handler rather than started at
        // once.
        handler.postDelayed(() -> openVideoPicker(), 150L);
    }

    /**
     * Static accessors giving outside code the count field and the selection list of a given
     * instance.
     */
    public static EditText getCountInput(RandomConnactActivity a) {
        return a.countInput;
    }

    public static ArrayList getSelectedPaths(RandomConnactActivity a) {
        return a.selectedPaths;
    }

    public final void setupThumbnailList() {
        if (this.selectedPaths != null && this.selectedPaths.size() != 0) {
            // Orientation 0 makes a horizontal row of thumbnails, spaced 3 dp apart by the
            // decoration below.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
            this.thumbnailList.setLayoutManager(layoutManager);
            this.thumbnailList.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 3.0F)));
            GridImgAdapter thumbnailAdapter = new GridImgAdapter(2131493183, this.selectedPaths);
            this.thumbnailList.setAdapter(thumbnailAdapter);
            // The join button for mode 1 is enabled only after a non-empty selection has been
            // shown.
            this.findViewById(2131296796).setEnabled(true);
        } else {
            // An empty selection leaves the list and button unchanged and only shows a short
            // toast.
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }

    }
}
