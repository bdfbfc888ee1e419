/*
 * Lists JPEG images under the storage root with a shell find command and asks the media scanner to
 * index each non-empty file it prints. One directory, chosen by the flag, is pruned from the
 * search along with every hidden path. A positive minute count limits the results to recently
 * modified files.
 */
package com.cyrovia.secret.model;

import android.media.MediaScannerConnection;
import android.util.Log;

import app.App;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

public class ScanModel {

    private static final String TAG = "ScanModel";

    private String path = "/sdcard/";/*SD卡的根目录*/

    /**
     * filter is a minute count: 30 gives -mmin -30, meaning files changed within the last 30
     * minutes. Zero or below drops the time test. Output is read to the end before the process is
     * closed. Any exception returns null.
     */
    public InputStream getRecentVideos(boolean defalut, int filter) {
        try {
            // 查找 jpg/jpeg 图片，排除指定目录和隐藏文件；filter > 0 时只查找 filter 分钟内修改的
            String notPicture = "'/sdcard/Android/data/com1.tencent.mm'";
            if (defalut) {
                notPicture = "'/sdcard/Android/data/com.tencent.mm'";
            }
            // -prune skips the matched directories entirely, and -print sits after -o so the
            // pruned paths themselves are not printed.
            String cmd = String.format("find %s \\( -path %s -o -path %s \\) -prune -o -type f \\( -iname '*.jpg' -o -iname '*.jpeg' \\) -mmin -%d -print", path, notPicture, "*/.*", filter);
            if (filter <= 0) {
                cmd = String.format("find %s \\( -path %s -o -path %s \\) -prune -o -type f \\( -iname '*.jpg' -o -iname '*.jpeg' \\) -print", path, notPicture, "*/.*");
            }
            final String[] cmds = {
                    "/bin/sh",
                    "-c",
                    cmd,
            };
            Process process = Runtime.getRuntime().exec(cmds);
            InputStream in = process.getInputStream();
            Scanner scan = new Scanner(in);
            while (scan.hasNextLine()) {
                String line = scan.nextLine();
                File file = new File(line);
                Log.w(TAG, "loadData,getRecentVideos: " + file.getAbsolutePath());
                if (file.isFile() && file.length() > 0) {
                    MediaScannerConnection.scanFile(App.context, new String[]{file.getAbsolutePath()}, null, null);
                }
            }
            scan.close();
            process.getErrorStream().close();
            process.getOutputStream().close();
            process.destroy();
            return in;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
