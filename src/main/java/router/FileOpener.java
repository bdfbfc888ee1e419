package router;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;

import app.util.FileHelper;
import app.util.FileTypeUtils;
import media.FileUtils;
import player.PlayerActivity;

/**
 * Opens files and links: videos, sound and streams in the app's player, other files in the apps
 * that view them; shares them, and downloads a link into the phone's media.
 */
public class FileOpener {

    private static boolean playable(String path) {
        int type = FileTypeUtils.getFileType(path);
        return type == 3 || type == 4 || path.startsWith("http") || path.startsWith("rtmp");
    }

    private static Uri uriOf(Context context, String path) {
        if (path.contains("://")) {
            return Uri.parse(path);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** Plays the link or file in the app's player, with request headers when given. */
    public static void playWithHeaders(Context context, String title, String url, HashMap<String, String> headers) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        if (headers != null) {
            intent.putExtra("headers", headers);
        }
        start(context, intent);
    }

    public static void playUrl(Context context, String title, String url) {
        playWithHeaders(context, title, url, null);
    }


    /** Plays media in the app's player; shows other files in an app that views their type. */
    public static void open(Context context, String title, String path) {
        if (path == null) {
            return;
        }
        if (playable(path)) {
            playUrl(context, title, path);
            return;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeUtils.getFileExtension(path));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uriOf(context, path), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(context, Intent.createChooser(intent, title));
    }

    public static void openFile(Context context, String title, String url, HashMap<String, String> headers) {
        playWithHeaders(context, title, url, headers);
    }

    /** Shares a link as text, or a file. */
    public static void share(Context context, String title, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (path.startsWith("http") || !new File(path).exists()) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, path);
        } else {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeUtils.getFileExtension(path));
            intent.setType(mime == null ? "*/*" : mime);
            intent.putExtra(Intent.EXTRA_STREAM, uriOf(context, path));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        start(context, Intent.createChooser(intent, title));
    }

    /** Downloads the link (in the background) and saves it to the phone's media. */
    public static void download(Context context, String title, String url, HashMap<String, String> headers) {
        String ext = FileTypeUtils.getFileExtension(url);
        String name = (title == null || title.isEmpty() ? String.valueOf(System.currentTimeMillis()) : title)
                + (ext.isEmpty() ? "" : "." + ext);
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        new Thread(() -> {
            File file = FileHelper.downloadToFileWithHeaders(url, dir.getPath(), name, headers);
            if (file != null && file.length() > 0) {
                FileUtils.saveToGallery(file.getPath(), true);
            }
        }).start();
    }
}
