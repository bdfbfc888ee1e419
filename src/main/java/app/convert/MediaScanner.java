/*
 * Starts Android media scanning of converted output on a background thread. startScan hands a path
 * and a cutoff time to scanSingle. scanSingle scans that one file if it exists and is non-empty,
 * and otherwise walks the movies directory that MediaFiles provides. The walk uses the listFiles
 * filter callback as a visitor: scanEntry scans newer non-empty files and recurses into
 * subfolders, and the array that listFiles returns is thrown away.
 */
package app.convert;

import android.media.MediaScannerConnection;
import android.text.TextUtils;

import java.io.File;

import app.App;

import app.ffmpeg.MediaFiles;

public class MediaScanner {
    /**
     * The recursive walk runs on this same thread, so any exception from it, or from the
     * single-file scan, is printed here and dropped.
     */
    private void scanSingle(String path, long time) {
        try {
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                //路径存在，并且不为空
                if (file.exists() && file.length() > 0) {
                    // 扫描文件
                    MediaScannerConnection.scanFile(App.context, new String[]{path}, null, null);
                } else {
                    //路径不存在或为空
                    scanDirectory(time, MediaFiles.ensureMoviesDirectory());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 对文件进行取舍
     *
     * @param fileTime 文件修改时间
     * @return true：能添加到数据库，反之不然
     */
    private boolean scanEntry(long fileTime, File file) {
        // 对文件进行过滤
        if (file.isFile() && file.lastModified() > fileTime
                && file.length() > 0) {
            // 扫描文件
            MediaScannerConnection.scanFile(App.context,
                    new String[]{file.getPath()}, null, null);
            return true;
        } else if (file.isDirectory()) {
            scanDirectory(fileTime, file.getPath());
        }

        return false;
    }

    /**
     * 开始扫描
     *
     * @param fileTime 文件修改时间
     * @param path     文件路径
     */
    public void startScan(final String path, final long fileTime) {
        new Thread(() -> scanSingle(path, fileTime)).start();
    }

    /**
     * 扫描文件夹
     */
    public final void scanDirectory(final long fileTime, final String filePath) {
        // The filter's true or false only decides what goes into the returned array, which is
        // discarded. File times come from lastModified, so fileTime is in milliseconds, and only
        // files strictly newer than it are scanned.
        new File(filePath).listFiles(pathname -> scanEntry(fileTime, pathname));
    }
}
