/*
 * Runs ffmpeg conversions off the main thread and reports progress, results and history to a
 * ConvertView. startConvert runs one CommandTask and captures ffmpeg's error log. startBatch walks
 * a file list: processBatch puts the current file into the input list and runs it, and its
 * doOnTerminate calls continueBatch to start the next index until the list is exhausted. Both
 * paths use executeJob for the ffmpeg run and progress feed, and runCommand to write the command
 * to history through the model. The screen is kept on during each run.
 */
package app.convert;

import android.os.Bundle;
import android.text.TextUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.arthenica.ffmpegkit.Level;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.Log;
import com.arthenica.ffmpegkit.ReturnCode;

import app.App;
import app.R;
import app.command.CommandTask;
import app.common.PrefsHelper;
import app.ffmpeg.CommandBuilder;
import app.ffmpeg.ExportProgressHelper;
import app.ffmpeg.MediaFiles;
import lifecycle.RxLifecycleUtils;
import mvp.Presenter;
import app.net.BaseObserver;
import app.util.DesCipher;
import app.util.SignatureUtils;
import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ConvertPresenter extends Presenter {

    @Override
    public ConvertModel createModel() {
        // Each presenter gets an FfmpegConvertModel, which stores commands in the history
        // database.
        return new FfmpegConvertModel();
    }

    // 批量转换
    public void startBatch(LinkedList fileList, String command, ArrayList inputList) {

        // Starts at index 0; the caller's fileList is cleared once every file has run, so it is
        // empty afterwards.
        processBatch(command, 0, fileList, inputList);

    }

    // 批量处理并显示进度
    public final void processBatch(final String cmdScript, final int index, final LinkedList fileList, final ArrayList inputList) {
        // 检查是否处理完毕
        if (index >= fileList.size()) {
            // The end of the batch clears the list, reloads history into the view through runAll,
            // and signals -1 through showResultCode.
            ToastUtils.showLong("处理完毕");
            fileList.clear();
            runAll();
            ((ConvertView) getView()).showResultCode(-1);
            return;
        }
        CommandTask task = new CommandTask(cmdScript);
        // indexOfStream chooses which slot of inputList receives the current file, counting only
        // local inputs; the same slot is overwritten for every file in the batch.
        int mtype = new CommandHelper().indexOfStream(cmdScript);
        try {
            // An out-of-range slot or a non-String entry is reported to the view, but the run
            // still goes ahead with inputList left as it was.
            inputList.set(mtype, (String) fileList.get(index));
        } catch (Exception e) {
            e.printStackTrace();
            ((ConvertView) getView()).showMsg("-1", "下标出错了\n" + e.getMessage());
        }
        task.setInputList(inputList);
        ((ConvertView) getView()).keepScreenOn();
        long startTime = System.currentTimeMillis();
        // The next file starts from doOnTerminate of this stream, so files run strictly one after
        // another.
        Observable.create(e -> runConvert(task, startTime, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .doOnTerminate(() -> continueBatch(cmdScript, index, fileList, inputList))
                .subscribe(new BaseObserver(getView()) {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ((ConvertView) ConvertPresenter.this.getView()).showLoading(App.context.getString(R.string.converting));
                    }

                    // Builds text such as "converting(2/5)37%" for index 1 of five files with
                    // percent "37".
                    public void updateProgress(Bundle result) {
                        String percent = result.getString("percent");
                        String msg = App.context.getString(R.string.converting);
                        ((ConvertView) ConvertPresenter.this.getView()).showLoading(String.format(msg + "(%d/%d)%s", index + 1, fileList.size(), percent + "%"));
                    }

                    @Override
                    public void onSuccess(Object o) {
                        // Every value reaching this observer is cast to Bundle and read as
                        // progress.
                        updateProgress((Bundle) o);
                    }
                });

    }

    /**
     * The result is emitted and the output is scanned whatever the code. Only a code equal to
     * ReturnCode.SUCCESS records history and saves the path.
     */
    private void runConvert(CommandTask task, long startTime, ObservableEmitter emitter) {
        // One Bundle carries the output path under rsVideo and the ffmpeg return code under exeRs;
        // the same Bundle is first handed to executeJob, which passes it on to the progress
        // helper.
        Bundle result = new Bundle();
        String rsVideo = task.getOutput();
        // executeJob blocks this io thread until ffmpeg finishes, so the fields written below
        // describe the finished run.
        int resultCode = executeJob(task, emitter, result);
        result.putString("srcVideo", "");
        result.putString("rsVideo", rsVideo);
        result.putInt("exeRs", resultCode);
        if (resultCode == ReturnCode.SUCCESS) {
            runCommand(task.getCmd());
            // 保存转换后的文件路径
            MediaFiles.saveMediaPath(rsVideo, true);
        }
        emitter.onNext(result);
        // 扫描转换后的文件
        new MediaScanner().startScan(rsVideo, startTime);
        emitter.onComplete();
    }


    // 继续批量处理并关闭屏幕常亮

    private void continueBatch(String cmdScript, int index, LinkedList fileList, ArrayList mFileList) {
        ((ConvertView) getView()).cancelScreenOn();
        // Runs after completion and after an error alike, so a failed file does not stop the
        // batch.
        processBatch(cmdScript, index + 1, fileList, mFileList);
    }

    // runAll并显示文件列表

    public void runAll() {
        ((ConvertModel) getModel()).executeAsync()
                .compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .subscribe(o -> showFiles((List) o), t -> logError((Throwable) t));
    }


    // 显示文件列表

    private void showFiles(List fileList) {
        ((ConvertView) getView()).showFileList(fileList);
    }


    /**
     * 输出错误异常
     *
     * @param throwable
     */
    public static void logError(Throwable throwable) {
        // Errors from loading history end here and are only printed; the view is not told.
        throwable.printStackTrace();
    }


    // 关闭屏幕常亮并隐藏加载框

    private void finishLoading() {
        ((ConvertView) getView()).cancelScreenOn();
        ((ConvertView) getView()).hideLoading();
    }

    // 开始转换并显示进度

    public void startConvert(CommandTask task) {
        ((ConvertView) getView()).keepScreenOn();
        // The io-thread work emits progress Bundles and then either completes or fails with the
        // collected ffmpeg error text. doFinally then releases the screen and hides the loading
        // view on success, error or disposal.
        long startTime = System.currentTimeMillis();
        Observable.create(e -> runConvertWithLog(task, startTime, e))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(getLifecycleProvider()))
                .doFinally(this::finishLoading)
                .subscribe(new BaseObserver(getView()) {
                    public void updateProgress(Bundle result) {
                        // A missing percent shows as an empty string rather than null.
                        String percent = result.getString("percent", "");
                        String msg = App.context.getString(R.string.converting);

                        ((ConvertView) ConvertPresenter.this.getView()).showLoading(msg + percent + "%");
                    }

                    @Override
                    public void onError(Throwable throwable) {

                        ((ConvertView) ConvertPresenter.this.getView()).showError(throwable);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        ((ConvertView) ConvertPresenter.this.getView()).showComplete();
                    }

                    @Override
                    public void onSuccess(Object o) {
                        updateProgress((Bundle) o);
                    }
                });
    }

    private void runConvertWithLog(CommandTask task, long startTime, ObservableEmitter emitter) {

        long start = System.currentTimeMillis();
        Bundle result = new Bundle();
        String rsVideo = task.getOutput();
        StringBuilder sb = new StringBuilder();
        // Both settings are global in FFmpegKitConfig, so the error level and this callback stay
        // in effect after the method returns and also apply to later runs, batch runs included.
        FFmpegKitConfig.setLogLevel(Level.AV_LOG_ERROR);
        FFmpegKitConfig.enableLogCallback(log -> appendErrorLog(sb, log));

        // executeJob blocks until ffmpeg ends; the elapsed milliseconds are then logged under the
        // tag TAG.
        int resultCode = executeJob(task, emitter, result);
        SignatureUtils.logDebug("TAG", "ffcmd spendtime: " + (System.currentTimeMillis() - start));
        result.putString("srcVideo", "");
        result.putString("rsVideo", rsVideo);
        result.putInt("exeRs", resultCode);
        // Unlike runConvert, a failed run emits no result Bundle and skips the scan. The error
        // lines gathered by the log callback become the exception message, which is empty if
        // ffmpeg logged none.
        if (resultCode == ReturnCode.SUCCESS) {
            runCommand(task.getCmd());
            MediaFiles.saveMediaPath(rsVideo, true);
            emitter.onNext(result);
            new MediaScanner().startScan(rsVideo, startTime);
            emitter.onComplete();
        } else {
            // 发送错误信息
            emitter.onError(new Exception(sb.toString()));
        }
    }

    /**
     * Appends one line per log entry at the error level and ignores entries at any other level.
     */
    public static void appendErrorLog(StringBuilder sb, Log log) {
        if (log.getLevel() == Level.AV_LOG_ERROR || log.getLevel() == Level.AV_LOG_ERROR) {
            sb.append(log.getMessage()).append("\n");
        }
    }

    public int runCommand(String cmd) {
        // The stored flag isHistoryEncryptCmd, false by default, decides whether the text is
        // passed through DesCipher.encrypt before it is stored.
        boolean mHistoryLogWay = (Boolean) PrefsHelper.get("isHistoryEncryptCmd", Boolean.FALSE);
        if (mHistoryLogWay) {
            cmd = new DesCipher().encrypt(cmd);
        }
        // The model call only inserts the text into history and returns 0; the ffmpeg run itself
        // already happened in executeJob.
        return ((ConvertModel) getModel()).executeCommand(cmd);

    }

    public final int executeJob(CommandTask task, ObservableEmitter emitter, Bundle result) {
        // An empty input path gives a duration of 0, which is passed on to the progress helper
        // unchanged.
        String inputPath = task.getInputForDuration();
        long duration = TextUtils.isEmpty(inputPath) ? 0L : CommandBuilder.getFileDurationMillis(inputPath);
        // The emitter, Bundle and duration go to the progress helper before the run.
        // executeWithArguments then blocks until ffmpeg finishes, and CommandBuilder reduces the
        // session to a return code.
        ExportProgressHelper.runWithProgress(emitter, result, duration);
        return CommandBuilder.getSessionReturnCode(FFmpegKit.executeWithArguments(task.getActionCmd()));
    }
}
