/*
 * Receives Downloader2 events for a download started by DownLzFrag. It logs start and progress and
 * shows the percentage in the fragment's title view on the main thread. On completion, a file
 * whose name ends with a fixed suffix is unpacked into the fragment's outputDir on an io thread;
 * the archive is then deleted, the dialog dismissed and the path posted as a TitleHolder over
 * EventBus. Any other file is posted right away, and the dialog stays open. The fragment is held
 * to read titleView and outputDir and to dismiss it.
 */
package com.cyrovia.md5.fragment;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.NonNull;

import app.util.Downloader2;

import java.io.File;

import io.reactivex.Observable;

import app.model.TitleHolder;

import strings.StringLookup;

import app.util.FileHelper;

public class DownloadListener implements Downloader2.Callback {

    private final DownLzFrag fragment;
    private final File target;

    public DownloadListener(DownLzFrag fragment, File target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void onStart() {
        Log.d(StringLookup.decode("", ""), StringLookup.decode("", ""));
    }

    @SuppressLint("CheckResult")
    @Override
    public void onProgress(int progress) {
        Log.d(StringLookup.decode("", ""), StringLookup.decode("", "") + progress + StringLookup.decode("", ""));

        // observeOn moves the TextView update to the main thread whatever thread Downloader2
        // reports progress on.
        Observable.just(progress)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(this::updateProgress, DownloadListener::logError);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onComplete(File file) {
        String name = file.getName();

        if (name.endsWith(StringLookup.decode("", ""))) {
            Observable.just(file.getPath())
                    .map(path -> unzipIfArchive(name, target, path))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onFinished, e -> e.printStackTrace());

        } else {
            // Non-archive downloads are announced without dismissing the dialog.
            org.greenrobot.eventbus.EventBus.getDefault().post(new TitleHolder(file.getPath()));
        }
    }

    private void updateProgress(Integer progress) {
        // The title view may be null once the view is gone, so progress is then only logged.
        if (fragment.titleView != null) {
            fragment.titleView.setText(StringLookup.decode("", "")
                    + progress + StringLookup.decode("", ""));
        }
    }


    private void onFinished(String savePath) {
        fragment.dismiss();
        org.greenrobot.eventbus.EventBus.getDefault().post(new TitleHolder(savePath));
    }

    @NonNull
    private String unzipIfArchive(String fileName, File target, String path) {
        try {
            if (fileName.endsWith(StringLookup.decode("", ""))) {
                File root = new File(fragment.outputDir);
                if (!root.exists()) {
                    root.mkdirs();
                }
                FileHelper.unzip(path, fragment.outputDir);
                target.delete();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static void logError(Throwable throwable) {
        throwable.printStackTrace();
    }
}
