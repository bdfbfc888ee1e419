package common.app.core.ui.parse;

import android.app.ProgressDialog;
import android.media.MediaScannerConnection;

import com.cyrovia.md5.app.parse.ShortVideoRsDialog;

import java.io.File;

import app.App;
import app.util.Downloader2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Follows the download started from the short-video sheet: the progress dialog shows the percent,
 * and the saved file is added to the media store and its path told.
 */
public class DownloadCallback implements Downloader2.Callback {
    private final ShortVideoRsDialog dialog;
    private final String path;
    private final ProgressDialog progressDialog;

    public DownloadCallback(ShortVideoRsDialog dialog, String path, ProgressDialog progressDialog) {
        this.dialog = dialog;
        this.path = path;
        this.progressDialog = progressDialog;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int progress) {
        Observable.just(progress).observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> progressDialog.setMessage(p + "%"));
    }

    @Override
    public void onComplete(File file) {
        MediaScannerConnection.scanFile(App.context, new String[]{path}, null, null);
        Observable.just(file).observeOn(AndroidSchedulers.mainThread())
                .subscribe(f -> progressDialog.dismiss());
        ShortVideoRsDialog.showMessageOf(dialog, path);
    }
}
