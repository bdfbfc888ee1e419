/*
 * Relays download events from Downloader2 back to the ParseLzFrag that started the download.
 * Progress values and the finished file path are re-emitted through Observable.just and observed
 * on the Android main thread, so the fragment's views are touched there whatever thread
 * Downloader2 calls from. Progress becomes text in the fragment's statusView, and a matching
 * finished file is passed to ApkInstaller before the dialog is dismissed.
 */
package com.cyrovia.md5.fragment;

import app.util.Downloader2;

import install.ApkInstaller;

import java.io.File;

import io.reactivex.Observable;

import app.App;

import strings.StringLookup;

public class DownloadProgressListener implements Downloader2.Listener {

    /**
     * Owning dialog: its statusView receives the progress text, and it is dismissed once a
     * finished file has been handed to the installer.
     */
    public final ParseLzFrag fragment;

    public DownloadProgressListener(ParseLzFrag fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {
        Observable.just(Integer.valueOf(progress))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(integer -> DownloadProgressListener.this.showProgress(integer), throwable -> logProgressError(throwable));
    }

    @Override
    public void onComplete(File file) {
        String name = file.getName();
        // Only a file whose name ends with the looked-up suffix triggers install and dismissal;
        // any other finished file leaves the dialog open, showing its last progress text.
        if (name.endsWith(StringLookup.get("", ""))) {
            Observable.just(file.getPath())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(filePath -> DownloadProgressListener.this.onDownloadFinished(filePath), throwable -> logDownloadError(throwable));
        }
    }

    private void showProgress(Integer progress) {
        // statusView stays null until the fragment's onCreateView assigns it, so any progress
        // reported before then is dropped.
        if (fragment.statusView!=null){
            fragment.statusView.setText(StringLookup.get("", "") + progress + StringLookup.get("", ""));
        }
    }

    public static void logProgressError(Throwable throwable) {
        throwable.printStackTrace();
    }

    public static void logDownloadError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * The installer gets the application context rather than the fragment's, and the dialog is
     * dismissed only after install has been called.
     */
    private void onDownloadFinished(String filePath) {
        ApkInstaller.install(App.context, filePath);
        fragment.dismiss();
    }

}
