/*
 * Lets the user pick images, shows them in a horizontal strip, and runs one FFmpeg filter command
 * on the first selected image. onCreate wires the buttons and then clicks the re-select control,
 * which opens the picker with request code 123. The picker result refills mediaPaths and calls
 * setupGrid, which enables the handle button. That button calls handleAction, which emits a Bundle
 * with the input path, output path and FFmpeg return code to ImgSaturationObserver. A progress
 * dialog is shown from subscription until the stream ends.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import lifecycle.RxLifecycleUtils;
import shared.app.core.Decryptor;
import shared.app.core.feature.editor.ImgSaturationObserver;
import app.ffmpeg.ExportProgressHelper;
import shared.app.core.feature.editor.tool.MediaPathHelper;
import shared.app.core.feature.editor.tool.MediaUtils;
import app.common.ToastUtils;
import app.common.DensityUtil;
import app.util.DialogUtils;
import com.arthenica.mobileffmpeg.FFmpeg;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;

import app.App;
import com.cyrovia.md5.adapter.GridImgAdapter;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class ImgSaturationActivity extends BaseActivity {
    public static final String TAG = Decryptor.decrypt(new byte[]{}, new byte[]{});
    /**
     * Cleared and refilled from each picker result, so it holds only the latest selection;
     * handleAction reads only index 0.
     */
    public List<String> mediaPaths = new ArrayList<>();
    /**
     * Assigned inside the observable body and read after processing ends for the media scan, so it
     * always names the latest output.
     */
    public String outputPath = "";
    public TextView countTv;
    public EditText durationEt;
    public RecyclerView gridView;
    public View lastClickedView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saturation);
        initView();
        // The click must come after initView, because only then does the control have the listener
        // that opens the picker.
        findViewById(R.id.reSelectTv).performClick();
        ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
    }

    /**
     * Shows the strip and enables the handle button only when there is at least one selected path;
     * otherwise it shows a toast and leaves the button as it was.
     */
    public final void setupGrid() {
        if (mediaPaths != null && mediaPaths.size() != 0) {
            gridView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            gridView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(this, 3.0F)));
            GridImgAdapter adapter = new GridImgAdapter(R.layout.item_grid_img, mediaPaths);
            gridView.setAdapter(adapter);
            gridView.setVisibility(View.VISIBLE);
            findViewById(R.id.handleBtn).setEnabled(true);
        } else {
            ToastUtils.showShort(Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    public void handleAction() {
        if (mediaPaths != null && mediaPaths.size() != 0) {
            // The body picks an output path, runs FFmpeg synchronously, and emits one result
            // bundle. The chain disposes it when the activity is destroyed and closes the progress
            // dialog when it ends.
            Observable.create((ObservableOnSubscribe<Bundle>) emitter -> {
                Bundle bundle = new Bundle();
                String filePath = mediaPaths.get(0);
                // Default output path. It is replaced below when the input path matches the
                // pattern, and only in that case does the progress helper get the media duration.
                outputPath = MediaPathHelper.createOutputPath(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                if (filePath.matches(Decryptor.decrypt(new byte[]{}, new byte[]{}))) {
                    outputPath = MediaPathHelper.createOutputPath(Decryptor.decrypt(new byte[]{}, new byte[]{}));
                    ExportProgressHelper.runWithProgress(emitter, bundle, MediaUtils.getDuration(filePath));
                }

                bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), filePath);
                bundle.putString(Decryptor.decrypt(new byte[]{}, new byte[]{}), outputPath);
                String cmd = MediaUtils.buildFilterCmd(filePath, Decryptor.decrypt(new byte[]{}, new byte[]{}), outputPath);
                // FFmpeg.execute blocks until the command ends and returns its exit code, which
                // the observer receives in the bundle.
                int rs = FFmpeg.execute(cmd);
                bundle.putInt(Decryptor.decrypt(new byte[]{}, new byte[]{}), rs);
                emitter.onNext(bundle);
                emitter.onComplete();
                // Runs after onComplete, so the observer already has the result when the output
                // file is handed to the media scanner.
                MediaScannerConnection.scanFile(App.context, new String[]{outputPath}, null, null);
            })
                    .compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                    .doOnSubscribe(disposable -> DialogUtils.showProgress(this, Decryptor.decrypt(new byte[]{}, new byte[]{})))
                    .doFinally(() -> DialogUtils.dismissProgress())
                    .subscribe(new ImgSaturationObserver(this, null));
        } else {
            ToastUtils.show(App.context, Decryptor.decrypt(new byte[]{}, new byte[]{}));
        }
    }

    public final void initView() {
        countTv = findViewById(R.id.countTv);
        durationEt = findViewById(R.id.durationEt);
        gridView = findViewById(R.id.grid);
        findViewById(R.id.handleBtn).setOnClickListener(v -> {
            lastClickedView = v;
            handleAction();
        });
        // The request code 123 must match the check in onActivityResult.
        findViewById(R.id.reSelectTv).setOnClickListener(v -> MediaSelectActivity.selectImg(this, 123));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request closes the activity, including the automatic pick
        // at startup.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            List<String> results = MediaSelectActivity.obtainList(data);
            mediaPaths.clear();
            mediaPaths.addAll(results);
            // The duration field is set to the image count as text; for example, four images give
            // "4".
            durationEt.setText(mediaPaths.size() + "");
            countTv.setText(mediaPaths.size() + Decryptor.decrypt(new byte[]{}, new byte[]{}));
            setupGrid();
        } else {
            finish();
        }
    }
}
