package media;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.App;
import app.util.FileTypeUtils;

/**
 * Paths of the editors' outputs and temporary files (under the app's external folders), saving
 * results to the phone's gallery, and deleting files and folders.
 */
public class FileUtils {

    // ---- folders and names ----

    private static File dir(String type) {
        File dir = type == null ? App.context.getExternalCacheDir() : App.context.getExternalFilesDir(type);
        if (dir == null) {
            dir = new File(App.context.getFilesDir(), type == null ? "cache" : type);
        }
        dir.mkdirs();
        return dir;
    }

    private static File tempDir() {
        return dir(null);
    }

    /** ".ext" for "ext" or ".ext"; "" for none. */
    private static String dotted(String ext) {
        if (ext == null || ext.isEmpty()) {
            return "";
        }
        return ext.startsWith(".") ? ext : "." + ext;
    }

    /** The name (a time stamp when empty) with the extension unless it already has one. */
    private static String name(String name, String ext) {
        if (name == null || name.isEmpty()) {
            name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + "_" + (System.nanoTime() % 1000);
        }
        return name.endsWith(dotted(ext)) ? name : name + dotted(ext);
    }

    private static String path(String type, String name, String ext) {
        return new File(dir(type), name(name, ext)).getPath();
    }

    /** File name of a path (with its extension). */
    public static String getBaseName(String path) {
        return new File(path).getName();
    }

    public static String newVideoPath() {
        return path(Environment.DIRECTORY_MOVIES, null, ".mp4");
    }

    /** A video output path with the name (a time stamp when null). */
    public static String createOutputPath(String name) {
        return path(Environment.DIRECTORY_MOVIES, name, ".mp4");
    }

    /** An output path named after another file (folder: the music folder when null). */
    public static String createOutputFile(String folder, String name) {
        File dir = folder == null ? dir(Environment.DIRECTORY_MUSIC) : new File(folder);
        dir.mkdirs();
        return new File(dir, name(null, "") + "_" + name).getPath();
    }

    public static String newFilePath(String name, String ext) {
        return path(Environment.DIRECTORY_MOVIES, name, ext);
    }

    public static String outputVideoPath(String name, String ext) {
        return path(Environment.DIRECTORY_MOVIES, name, ext);
    }

    public static String outputImagePath(String name, String ext) {
        return path(Environment.DIRECTORY_PICTURES, name, ext);
    }

    public static String outputAudioPath(String name, String ext) {
        return path(Environment.DIRECTORY_MUSIC, name, ext);
    }

    /** An output path in the folder that suits the extension's kind of file. */
    public static String outputPathFor(String name, String ext) {
        int type = FileTypeUtils.getFileType("x" + dotted(ext));
        String folder = type == 3 ? Environment.DIRECTORY_MUSIC
                : type == 2 || type == 6 ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_MOVIES;
        return path(folder, name, ext);
    }

    public static String buildFilePath(String name, String ext) {
        return path(Environment.DIRECTORY_PICTURES, name, ext);
    }

    public static String newAudioPath() {
        return path(Environment.DIRECTORY_MUSIC, null, ".m4a");
    }

    public static String newMp3Path() {
        return path(Environment.DIRECTORY_MUSIC, null, ".mp3");
    }

    public static String newGifPath() {
        return path(Environment.DIRECTORY_PICTURES, null, ".gif");
    }

    public static String newWebpPath() {
        return path(Environment.DIRECTORY_PICTURES, null, ".webp");
    }

    public static String newImagePath() {
        return path(Environment.DIRECTORY_PICTURES, null, ".jpg");
    }

    public static String getDownloadPath(String name) {
        return path(Environment.DIRECTORY_DOWNLOADS, name, "");
    }

    public static String createTempPath() {
        return new File(tempDir(), name(null, ".mp4")).getPath();
    }

    public static String createTempPath(String name, String ext) {
        return new File(tempDir(), name(name, ext)).getPath();
    }

    public static String createTempFile(String name) {
        return createTempPath(name, ".mp4");
    }

    /** A temporary picture path. */
    public static String getTempOutputPath() {
        return createTempPath(null, ".jpg");
    }

    /** A file with the name (a time stamp when empty) in the folder, the pictures folder when null. */
    public static File getFile(String folder, String name) {
        File dir = folder == null ? dir(Environment.DIRECTORY_PICTURES) : new File(folder);
        dir.mkdirs();
        return new File(dir, name(name, ""));
    }

    /** The folder where typed commands read and write their files. */
    public static String getWorkDir() {
        File dir = new File(tempDir(), "work");
        dir.mkdirs();
        return dir.getPath();
    }

    /** MD5 of the text, as 32 hex digits. */
    public static String hashName(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** The bytes of a key file, or null when there is none. */
    public static byte[] getKey(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }

    /** Writes the stream to folder/name. */
    public static File saveFile(InputStream in, String folder, String name) {
        File file = new File(folder, name);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    // ---- gallery ----

    private static Uri collection(String ext) {
        int type = FileTypeUtils.getFileType("x" + dotted(ext));
        if (type == 2 || type == 6) {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }
        if (type == 3) {
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        }
        if (type == 4) {
            return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Downloads.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external");
    }

    private static String publicFolder(Uri collection) {
        if (collection.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            return Environment.DIRECTORY_PICTURES;
        }
        if (collection.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            return Environment.DIRECTORY_MUSIC;
        }
        if (collection.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            return Environment.DIRECTORY_MOVIES;
        }
        return Environment.DIRECTORY_DOWNLOADS;
    }

    /** A new entry of the phone's shared media for a file to be written (a file Uri before Android 10). */
    private static Uri insert(Uri collection, String name, String ext) {
        String fileName = name(name, ext);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File dir = Environment.getExternalStoragePublicDirectory(publicFolder(collection));
            dir.mkdirs();
            return Uri.fromFile(new File(dir, fileName));
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileTypeUtils.getFileExtension(fileName));
        if (mime != null) {
            values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        }
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, publicFolder(collection));
        return App.context.getContentResolver().insert(collection, values);
    }

    /** A shared-media entry chosen by the extension's kind of file. */
    public static Uri getUri(String name, String ext) {
        return insert(collection(ext), name, ext);
    }

    public static Uri createVideoUri(String name, String ext) {
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, name, ext);
    }

    public static Uri createAudioUri(String name, String ext) {
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, name, ext);
    }

    public static Uri createFileUri(String name, String ext) {
        return insert(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? MediaStore.Downloads.EXTERNAL_CONTENT_URI
                : MediaStore.Files.getContentUri("external"), name, ext);
    }

    /** A file Uri in the app's own download folder. */
    public static Uri getPrivateUri(String name, String ext) {
        return Uri.fromFile(new File(path(Environment.DIRECTORY_DOWNLOADS, name, ext)));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }

    /**
     * Copies the file into the phone's shared media (gallery, music or downloads by its kind) and
     * tells the media scanner; removeOriginal deletes the app's copy afterwards.
     */
    public static Uri saveToGallery(String path, boolean removeOriginal) {
        File file = path == null ? null : new File(path);
        if (file == null || !file.exists()) {
            return null;
        }
        String ext = FileTypeUtils.getFileExtension(path);
        Uri uri = insert(collection(ext), file.getName(), "");
        if (uri != null) {
            ContentResolver resolver = App.context.getContentResolver();
            try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
                if (out == null) {
                    return null;
                }
                copy(in, out);
            } catch (IOException e) {
                return null;
            }
            String shown = "file".equals(uri.getScheme()) ? uri.getPath() : path;
            MediaScannerConnection.scanFile(App.context, new String[]{shown}, null, null);
        }
        if (removeOriginal && uri != null) {
            deleteDir(file);
        }
        return uri;
    }

    public static Uri finalizeFile(File file, boolean removeOriginal) {
        return saveToGallery(file.getPath(), removeOriginal);
    }

    public static Uri insertMediaFile(File file, boolean removeOriginal) {
        return saveToGallery(file.getPath(), removeOriginal);
    }

    public static Uri notifyGallery(File file, boolean removeOriginal) {
        return saveToGallery(file == null ? null : file.getPath(), removeOriginal);
    }

    public static Uri scanFile(File file, boolean removeOriginal) {
        return saveToGallery(file.getPath(), removeOriginal);
    }

    // ---- deleting ----

    /** Deletes a file or a folder with everything in it. */
    public static boolean deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return file.delete();
    }

    /** Deletes the file or folder; notify also tells the media scanner it is gone. */
    public static boolean delete(File file, boolean notify) {
        boolean deleted = deleteDir(file);
        if (notify) {
            MediaScannerConnection.scanFile(App.context, new String[]{file.getPath()}, null, null);
        }
        return deleted;
    }

    public static boolean delete(String path, boolean notify) {
        return delete(new File(path), notify);
    }

    /** Deletes what is inside the folder, keeping the folder. */
    public static void clearDir(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
    }

    /** Empties the command work folder. */
    public static void clearTemp() {
        clearDir(new File(getWorkDir()));
    }

    /** Deletes the folder when nothing is in it; tells whether it did. */
    public static boolean deleteIfEmpty(File dir) {
        String[] children = dir.list();
        return children != null && children.length == 0 && dir.delete();
    }

    /** Joins the media files of a folder, in name order, into one video saved to the gallery. */
    public static boolean merge(File folder) {
        File[] files = folder.listFiles(File::isFile);
        if (files == null || files.length == 0) {
            return false;
        }
        java.util.Arrays.sort(files);
        String[] paths = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            paths[i] = files[i].getPath();
        }
        String output = createOutputPath(folder.getName());
        boolean merged = MergeResultChecker.check(MediaInfoUtil.mergeFiles(paths, output)) == 0;
        if (merged) {
            saveToGallery(output, true);
        }
        return merged;
    }
}
