/*
 * Converts one file, normally a .ts stream, into an .mp4 named after it. The path comes either
 * from the launching intent, in which case conversion starts as soon as initData runs, or from a
 * file chooser opened when none was given. runConversion runs inside an Rx Observable with a
 * progress dialog and passes its bundle to ExportProgressHelper.handleResultBundle; the OK button
 * repeats the same flow.
 */
package app.videoedit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import file.chooser.FileChooserActivity;

import com.pellarex.baselib.base.BaseActivity;
import com.cyrovia.md5.R;
import com.trello.rxlifecycle3.android.ActivityEvent;

import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import app.ffmpeg.ReturnCodeParser;
import lifecycle.RxLifecycleUtils;
import app.util.DialogUtils;
import app.util.FileHelper;
import app.common.ToastUtils;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;

public class TsToMp4Activity extends BaseActivity {
    public Button convertButton;
    public TextView pathText;
    public View confirmButton;
    /**
     * Source path; set by getIntent or the chooser result and read by runConversion.
     */
    public String filePath;

    public static void hideProgress() {
        DialogUtils.dismissProgress();
    }

    private void showProgress(Disposable d) {
        DialogUtils.showDefaultProgress(this);
    }

    public static void onResult(Bundle extras) {
        ExportProgressHelper.handleResultBundle(extras);
    }

    private void runConversion(ObservableEmitter<Bundle> emitter) {
        String input= filePath;
        Bundle data=new Bundle();
        data.putString("srcVideo", input);
        // The source's length in milliseconds becomes the progress total.
        long totalDuration = CommandBuilder.getFileDurationMillis(input);
        ExportProgressHelper.runWithProgress(emitter, data, totalDuration);
        String fileName=new File(input).getName();
        // The extension check ignores case: "clip.TS" becomes "clip.mp4", while "clip.mkv" becomes
        // "clip.mkv.mp4".
        if(fileName.toLowerCase().endsWith(".ts")) fileName=fileName.substring(0, fileName.length()-3) +".mp4";
        else fileName +=".mp4";
        String outputFile= MediaFiles.getVideoPath(fileName);
        // The builder receives a one-element input array holding the source.
        String[] command=CommandBuilder.buildJoinedArgs(new String[]{input}, outputFile);
        data.putInt("exeRs", ReturnCodeParser.parseReturnCodeArray(command));
        data.putString("rsVideo", outputFile);
        emitter.onNext(data);
        emitter.onComplete();
    }

    @Override
    public void getIntent(Intent data) {
        String filePath=data.getStringExtra("filePath");
        // An empty or missing extra leaves filePath unchanged, so initData then opens the chooser.
        if(!TextUtils.isEmpty(filePath)) this.filePath=filePath;
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_ts_to_mp4;
    }

    public void handleAction() {
        Observable.create((ObservableOnSubscribe<Bundle>) emitter -> {
            this.runConversion(emitter);
        }).compose(RxLifecycleUtils.bindUntilEvent(this, ActivityEvent.DESTROY))
                .doFinally(TsToMp4Activity::hideProgress)
                .doOnSubscribe(b -> this.showProgress(b))
                .subscribe(bundle -> TsToMp4Activity.onResult(bundle));
    }

    @Override
    public void initData() {
        if(TextUtils.isEmpty(filePath)){
            ToastUtils.showLong("选择ts文件");
            // Request code 166 is the one onActivityResult matches.
            FileHelper.openEmptyFileChooser(this, 166);
        }else{
            pathText.setVisibility(View.VISIBLE);
            pathText.setText("文件路径:\n"+filePath);
            confirmButton.setEnabled(true);

            handleAction();
        }
    }

    @Override
    public void initListener() {
        this.confirmButton.setOnClickListener(view -> {
            this.onButtonClick(view);
        });
    }

    private void onButtonClick(View view) {
        this.handleAction();
    }

    @Override
    public void initView() {
        this.convertButton = this.findViewById(R.id.tv_select);
        pathText = findViewById(R.id.path);
        this.confirmButton = this.findViewById(R.id.ok);
    }

    @Override
    public void onActivityResult(int requestType, int requestCode, Intent data) {
        super.onActivityResult(requestType, requestCode, data);
        // Any other outcome, including a cancelled chooser, closes the screen. A chosen file is
        // only shown and unlocks OK; unlike the intent path, conversion waits for a press.
        if (requestType == 166 && requestCode == RESULT_OK) {
            filePath = FileChooserActivity.obtainResult(data).selectedPath;
            pathText.setVisibility(View.VISIBLE);
            pathText.setText("文件路径:\n"+filePath);
            confirmButton.setEnabled(true);
        } else {
            finish();
        }
    }
}
