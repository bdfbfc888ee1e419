package com.baidu.tiny.plugin.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.tiny.plugin.model.PluginInfo;
import com.baidu.tiny.plugin.security.SignatureVerifier;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import sdk.core.common.DebugMode;
import sdk.core.common.log.TinyLog;
import sdk.core.common.util.FileDigest;
import sdk.core.common.util.Prefs;
import sdk.core.fuse.PluginFuse;
import sdk.core.net.download.DownloadConfig;
import sdk.core.net.download.DownloadTask;
import sdk.core.net.download.DownloadTaskCallback;
import sdk.core.net.download.Downloader;
import sdk.core.stat.StatReporter;

/**
 * 负责下载插件
 */
class PluginDownloader {

    private static String pluginDir;

    private static DownloadListener listener;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    private static StringBuilder downloadedPlugins = new StringBuilder();

    private static AtomicInteger pendingCount = new AtomicInteger(0);

    private static StringBuilder failedPlugins = new StringBuilder();

    static String getApkPath(String pkg) {
        return pluginDir + File.separator + pkg + ".apk";
    }

    private static boolean isInPluginDir(String path) {
        try {
            String base = new File(pluginDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    interface DownloadListener {
        void onPluginDownloaded(boolean success, String message, PluginInfo plugin);

        void onAllFinished();
    }

    static void onDownloadFinished() {
        checkDownloadsDone();
    }

    static void init(Context appContext, DownloadListener listener, StringBuilder downloadedPlugins) {
        PluginDownloader.listener = listener;
        PluginDownloader.appContext = appContext;
        PluginDownloader.downloadedPlugins = downloadedPlugins;
        pluginDir = appContext.getFilesDir() + File.separator + "plugin";
        new File(pluginDir).mkdirs();
    }

    static void downloadPlugins(List<PluginInfo> list) {
        TinyLog.d("tiny", "begin download plugins");
        pendingCount.set(list.size());
        for (final PluginInfo p : list) {
            final PluginInfo.DownloadInfo d = p.download;
            if (d == null || TextUtils.isEmpty(d.url)) {
                TinyLog.w("tiny", "download url empty");
                checkDownloadsDone();
                continue;
            }
            String apkPath = getApkPath(p.packageName);
            if (!isInPluginDir(apkPath)) {
                TinyLog.w("tiny", "invalid package name : " + p.packageName);
                checkDownloadsDone();
                continue;
            }
            TinyLog.d("tiny", "download : " + d.toString());
            DownloadConfig.setDebug(false);
            DownloadTask t = Downloader.createTask(
                    d.url, true,
                    apkPath
            );
            t.setConnectTimeout(3000);
            t.setRetryCount(3);
            t.setReadTimeout(10000);
            t.setCallback(new DownloadCallback(p));
            Downloader.enqueue(t);
        }
    }

    private static void checkDownloadsDone() {
        int num = pendingCount.decrementAndGet();
        TinyLog.d("tiny", "detectDownload num :" + num);
        if (num == 0) {
            listener.onAllFinished();
            if (failedPlugins.length() > 0) {
                StatReporter.getInstance().reportDownloadSuccess(downloadedPlugins.toString(), failedPlugins.toString());
            }
        }
    }


    private static class DownloadCallback implements DownloadTaskCallback {

        private int progress;

        private int progressThreshold;

        private String pluginKey;

        private boolean progressReported;

        private PluginInfo plugin;

        private DownloadCallback(PluginInfo plugin) {
            this.pluginKey = plugin.packageName + "+" + plugin.version + "_downloading";
            this.plugin = plugin;
            progressThreshold = Prefs.shared.getInt(pluginKey, -1);
        }

        @Override
        public void onPause(boolean pause, float progress) {

        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onProgress(int progress, int fileSize) {
            this.progress = progress;
            if (progressReported == false && progress < progressThreshold) {
                PluginFuse.recordRestart(plugin.packageName + "+" + plugin.version);
                progressReported = true;
            }
        }

        @Override
        public void onSuccess(int code, int method, String header) {
            try {
                failedPlugins.append(plugin.id).append("+").append(plugin.version).append(";");
                File f = new File(getApkPath(plugin.packageName));
                if (!DebugMode.isEnabled(appContext)) {
                    String md5 = FileDigest.md5(f).toLowerCase(Locale.ROOT);
                    if (!TextUtils.equals(md5, plugin.download.md5.toLowerCase(Locale.ROOT))) {
                        TinyLog.e("tiny", "download suc, but md5 mismatch!!!, just return");
                        listener.onPluginDownloaded(
                                false, "download suc, but md5 mismatch!!!, just return", plugin
                        );
                        if (f.exists() && !f.delete()) {
                            TinyLog.e("tiny", "delete file failed");
                        }
                        return;
                    }

                    if (!SignatureVerifier.verify(appContext, f.getAbsolutePath())) {
                        listener.onPluginDownloaded(
                                false, "sign not match BaiDu", plugin
                        );
                        TinyLog.e("tiny", "sign not match BaiDu");
                        return;
                    }
                }
                listener.onPluginDownloaded(true, "", plugin);
            } catch (Exception e) {
                TinyLog.e("tiny", "download suc, but verify failed : " + e);
                listener.onPluginDownloaded(false, "download suc, but verify failed : " + e, plugin);
            } finally {
                onDownloadFinished();
            }

            Prefs.shared.putInt(pluginKey, -1);
        }

        @Override
        public void onFailure(int code, String reason, int method, int responseCode) {
            StatReporter.getInstance().reportDownloadFailure(plugin.id + "+" + plugin.version, reason);
            onDownloadFinished();
            TinyLog.d("tiny", "download failed : " + plugin.toString());
            Prefs.shared.putInt(pluginKey, progress);
        }

        @Override
        public void onStart() {
        }

    }


}
