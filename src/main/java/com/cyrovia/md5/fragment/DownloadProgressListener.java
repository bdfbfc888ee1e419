package com.cyrovia.md5.fragment;

import download.Downloader;

import install.ApkInstaller;

import java.io.File;

import l6.k_2;

import app.BE;

import text.StringLookup;

public class DownloadProgressListener implements Downloader.Listener {

    public final ParseLzFrag fragment;

    public DownloadProgressListener(ParseLzFrag fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onProgress(int progress) {
        k_2.just(Integer.valueOf(progress))
                .observeOn(n6.a_2.a())
                .subscribe(integer -> DownloadProgressListener.this.showProgress(integer), throwable -> logProgressError(throwable));
    }

    @Override
    public void onComplete(File file) {
        String name = file.getName();
        if (name.endsWith(StringLookup.get("", ""))) {
            k_2.just(file.getPath())
                    .observeOn(n6.a_2.a())
                    .subscribe(filePath -> DownloadProgressListener.this.onDownloadFinished(filePath), throwable -> logDownloadError(throwable));
        }
    }

    private void showProgress(Integer progress) {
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

    private void onDownloadFinished(String filePath) {
        ApkInstaller.install(BE.context, filePath);
        fragment.dismiss();
    }

}
