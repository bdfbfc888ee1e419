/*
 * Lets the user pick several videos, shows them in a horizontal list, and joins them into one new
 * file through CommandRunner. initData clicks the select button 150 ms after setup so the picker
 * opens at once. A picker result fills selectedPaths and refreshes the list, and any other result
 * finishes the activity. conactVideo runs compressInBackground in an Observable bound to DESTROY,
 * with a loading dialog around it, and passes the result bundle to
 * ExportProgressHelper.handleResultBundle. The id of the pressed button chooses between the merge
 * and concat command builders.
 */
package com.cyrovia.md5.app.videoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellarex.baselib.base.FJ;
import app.App;
import com.cyrovia.md5.adapter.GridImgAdapter;
import app.media6.MediaSelectActivity;
import com.cyrovia.md5.util.SpacesItemDecoration;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.umeng.umzid.R;

import java.util.ArrayList;
import java.util.List;

import command.CommandRunner;
import app.common.DensityUtil;
import com.pellarex.baselib.base.LoadingDialog;
import util.LogUtil;
import app.common.ToastUtils;
import app.data.AssetCopyHelper;
import io.reactivex.disposables.Disposable;
import lifecycle.RxLifecycleUtils;
import media.FileUtils;
import media.MediaInfoUtil;
import media.MediaList;
import app.ffmpeg.ExportProgressHelper;
import app.net.BaseObserver;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import r5.StringDecoder;

public class ContactActivity extends FJ {

    public RecyclerView recyclerView;
    public ArrayList selectedPaths;
    public View pickButton;
    public Handler handler;
    /**
     * Read from the intent in readIntentExtras; initView dereferences it for the title, so it must
     * be set before initView runs.
     */
    public EditInfo editInfo;
    public View sendButton;
    public String outputPath;
    public TextView countText;
    public static final String logTag = StringDecoder.decode("", "");

    public ContactActivity() {
        this.selectedPaths = new ArrayList();
    }

    private void showLoading(Disposable disposable) {
        LoadingDialog.show(this, StringDecoder.decode("", ""));
    }

    public static void hideLoading() {
        LoadingDialog.dismissLoading();
    }

    private void clickSelectButton() {
        this.findViewById(R.id.btn_select).performClick();
    }

    private void onSelectClick(View view) {
        this.selectVideo();
    }

    private void onSendClick(View view) {
        this.conactVideo(view);
    }

    private void warnNoContact() {
        this.showNoticeDialog();
    }

    private void warnNoSendable() {
        this.showWarningDialog();
    }

    /**
     * Shows a one-based position, e.g. index 0 shows 1.
     */
    public static void showProgressToast(int index) {
        ToastUtils.showShort(String.format(StringDecoder.decode("", ""), Integer.valueOf(index + 1)));
    }

    /**
     * Mode 1 tries the merge command and any other mode uses the concat command. The bundle
     * carries the first path, the output path and the return code.
     */
    private void compressInBackground(int mode, ObservableEmitter emitter) {
        boolean state = false;
        String first = (String) this.selectedPaths.get(0);
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode("", ""), first);
        long t = System.currentTimeMillis();
        boolean isVideo = MediaInfoUtil.hasVideo(this.selectedPaths);
        boolean isValid = MediaInfoUtil.allValid(this.selectedPaths);
        long i = 0;
        // Total input size across all files, e.g. 10 MB and 20 MB give 30 MB.
        for (String path : (ArrayList<String>) this.selectedPaths) {
            i += MediaInfoUtil.getFileSize(path);
        }

        ExportProgressHelper.runWithProgress(emitter, bundle, i);
        this.outputPath = FileUtils.newVideoPath();
        int ret;
        // state becomes true when any file fails isValid, and that flag is passed to
        // buildConcatCommand.
        if(mode != 1) {
            // Index of the first file that is not valid, or -1 when all are
            int invalidIndex = 0;
            while(true) {
                if(invalidIndex >= this.selectedPaths.size()) {
                    invalidIndex = -1;
                    break;
                }
                if(!MediaInfoUtil.isValid((String) this.selectedPaths.get(invalidIndex))) {
                    break;
                }
                ++invalidIndex;
            }

            if(invalidIndex >= 0) {
                state = true;
            }

            if(state) {
                int index = invalidIndex;
                // The index is copied to an effectively final local for the lambda, and the toast
                // is run on the UI thread.
                this.runOnUiThread(() -> ContactActivity.showProgressToast(index));
            }

            // The first file's dimensions are passed to the concat command.
            int[] size = MediaInfoUtil.getVideoSize(first);
            ret = MediaInfoUtil.getReturnCode(CommandRunner.execute(MediaInfoUtil.buildConcatCommand(this.selectedPaths, this.outputPath, size, state)));
        }
        else if(isVideo && isValid) {
            ret = MediaInfoUtil.getReturnCode(CommandRunner.execute(MediaInfoUtil.buildMergeCommand(MediaList.expand(App.context, this.selectedPaths), this.outputPath)));
        }
        else {
            if(!isVideo) {
                // The warning is posted through the handler created in initView. The stream then
                // completes without emitting, so no result bundle is handled.
                this.handler.post(() -> ContactActivity.this.warnNoContact());
                emitter.onComplete();
                return;
            }
            if(!isValid) {
                this.handler.post(() -> ContactActivity.this.warnNoSendable());
                emitter.onComplete();
                return;
            }
            ret = 2;
        }

        bundle.putString(StringDecoder.decode("", ""), this.outputPath);
        bundle.putInt(StringDecoder.decode("", ""), ret);
        long end = System.currentTimeMillis();
        // Logs the elapsed milliseconds of the whole job.
        LogUtil.d(logTag, StringDecoder.decode("", "") + (end - t));
        emitter.onNext(bundle);
        emitter.onComplete();
    }

    public final void showWarningDialog() {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null).show();
    }

    public final void showNoticeDialog() {
        new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null).show();
    }

    public void conactVideo(View view) {
        // With no selection only a toast appears, and no work starts.
        if(this.selectedPaths.size() == 0) {
            ToastUtils.show(App.context, StringDecoder.decode("", ""));
        }
        else {
            // The menu_compress button gives mode 1 (merge). Any other button, such as
            // menu_transcode routed through onSendClick, gives mode 2 (concat).
            int action = view.getId() == R.id.menu_compress ? 1 : 2;
            Observable.create(emitter -> ContactActivity.this.compressInBackground(action, emitter)).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY)).doOnSubscribe(subscription -> this.showLoading(subscription)).doFinally(() -> ContactActivity.hideLoading()).subscribe(new BaseObserver(null) {
                @Override
                public void onResult(Object obj) {
                    this.handleResult(((Bundle)obj));
                }

                public void handleResult(Bundle bundle) {
                    ExportProgressHelper.handleResultBundle(bundle);
                }
            });
        }
    }

    @Override
    public void readIntentExtras(Intent intent) {
        this.editInfo = ((EditInfo)this.getIntent().getSerializableExtra(StringDecoder.decode("", "")));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_concat;
    }

    @Override
    public void initData() {
        // Opens the picker 150 ms after setup by simulating a click on the select button.
        new Handler().postDelayed(() -> ContactActivity.this.clickSelectButton(), 150);
    }

    @Override
    public void initListener() {
        this.findViewById(R.id.btn_select).setOnClickListener(view -> ContactActivity.this.onSelectClick(view));
    }

    @Override
    public void initView() {
        this.recyclerView = this.findViewById(R.id.rv_titles);
        this.handler = new Handler();
        this.sendButton = this.findViewById(R.id.menu_compress);
        this.pickButton = this.findViewById(R.id.menu_transcode);
        this.countText = this.findViewById(R.id.count_text);
        this.sendButton.setOnClickListener(this::conactVideo);
        this.pickButton.setOnClickListener(view -> ContactActivity.this.onSendClick(view));
        this.setTitle(this.editInfo.titleId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 101 or 102 is accepted; a cancel or any other
        // result closes the activity. An empty list reaches refreshList, which shows a toast.
        if((requestCode == 101 || requestCode == 102) && resultCode == -1) {
            List<String> paths = MediaSelectActivity.obtainList(data);
            this.selectedPaths.clear();
            this.selectedPaths.addAll(paths);
            this.countText.setText(this.selectedPaths.size() + StringDecoder.decode("", ""));
            this.refreshList();
        }
        else {
            this.finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.menu_concat, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.action_help) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(StringDecoder.decode("", "")).setMessage(StringDecoder.decode("", "")).setPositiveButton(StringDecoder.decode("", ""), null);
            new AssetCopyHelper().addRetryButton(builder, this);
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    public final void selectVideo() {
        MediaSelectActivity.selectMultiVideo(this, 101, 99);
    }

    public final void refreshList() {
        if(this.selectedPaths != null && this.selectedPaths.size() != 0) {
            // 0 is the horizontal orientation, not reversed.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, 0, false);
            this.recyclerView.setLayoutManager(layoutManager);
            int dpVal = DensityUtil.dp2px(this, 3.0f);
            // The check keeps spacing from being added again on each refresh.
            if(this.recyclerView.getItemDecorationCount() == 0) {
                this.recyclerView.addItemDecoration(new SpacesItemDecoration(dpVal));
            }
            // A new adapter is built on each refresh around the same list, and the compress button
            // is enabled once items exist.
            GridImgAdapter adapter = new GridImgAdapter(R.layout.item_grid_image, this.selectedPaths);
            this.recyclerView.setAdapter(adapter);
            this.findViewById(R.id.menu_compress).setEnabled(true);
        }
        else {
            ToastUtils.showShort(StringDecoder.decode("", ""));
        }
    }
}
