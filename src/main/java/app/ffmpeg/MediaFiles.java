/*
 * Builds output locations for audio, image and video files and registers them with the MediaStore
 * under one app subfolder of the shared Music, Pictures and Movies directories. Below Android Q,
 * the path helpers return plain file paths and create the folders themselves. From Q on, they
 * insert a MediaStore row with a relative path and return FFmpegKit's SAF write parameter, which
 * FFmpeg can use as an output. The save helpers copy an existing file into a new MediaStore entry
 * and can delete the source afterwards. Separate helpers build paths in the app's external cache
 * and files directories, and nearly all naming passes through ensureExtension.
 */
package app.ffmpeg;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.arthenica.ffmpegkit.FFmpegKitConfig;

import app.App;
import app.util.FileHelper;
import app.util.FileTypeUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static strings.StringLookup.lookup;

/**
 *  Um repositório de arquivos para lidar com armazenamento e acesso ao cache.
 */
public abstract class MediaFiles {

    /**
     * Subfolder name placed under the public Music, Pictures, Movies and Downloads directories by
     * every public-storage helper here.
     */
    public final static String appSubfolder =
            lookup("", "");
    /**
     * Computed once at class load from the public Movies directory plus two looked-up suffixes, so
     * it does not follow later changes to storage state.
     */
    public final static String moviesDirectory =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .getAbsolutePath() + lookup("", "") + lookup("", "");
    /**
     * Normalises a file name. An empty or null name becomes a timestamp. If the name lacks the
     * looked-up marker, or has it but does not end with the extension, the extension is appended,
     * with the marker in front unless the extension already contains it. A name that already ends
     * with the extension is returned unchanged. The extension must not be null.
     */
    public static String ensureExtension(String name, String extension) {
        long now = System.currentTimeMillis();
        if (TextUtils.isEmpty(name)) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException ignored) { }
            name = new SimpleDateFormat(lookup("", ""))
                    .format(new Date(now));
        }

        if (!name.contains(lookup("", "")) ) {
            if (extension.contains(lookup("", "")) ) {
                name = name.concat(extension);
            } else {
                name = name.concat(lookup("", "")).concat(extension);
            }
        } else if (!name.endsWith(extension)) {
            if (extension.contains(lookup("", "")) ) {
                name = name.concat(extension);
            } else {
                name = name.concat(lookup("", "")).concat(extension);
            }
        }
        return name;
    }



    /**
     * Returns the text after the last dot, for example "clip.mp4" gives "mp4". A path with no dot,
     * a trailing dot such as "clip.", or null gives "".
     */
    public static String getFileExtension(String path) {
        if (path == null) {
            return "";
        }
        int indexDot = path.lastIndexOf('.');
        if (indexDot > -1) {
            return path.substring(indexDot + 1);
        }
        return "";
    }

    /**
     * Falls back to the public Movies root only when mkdirs throws. If mkdirs merely returns
     * false, moviesDirectory is still returned.
     */
    public static String ensureMoviesDirectory() {
        File moviesDir = new File(moviesDirectory);
        if (!moviesDir.exists()) {
            try {
                moviesDir.mkdirs();
            } catch (Exception e) {
                e.printStackTrace();
                return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                        .getAbsolutePath();
            }
        }
        return moviesDirectory;
    }

    /**
     * The cache subfolder is created on demand. The returned path always ends with the looked-up
     * suffix, which is appended only when it is not already there.
     */
    public static String getAppCacheDirectory() {
        File cacheDir = new File(App.context.getExternalCacheDir(), lookup("", ""));
        if (!cacheDir.exists())
            cacheDir.mkdirs();

        String cacheDirPath = cacheDir.getAbsolutePath();
        if (cacheDirPath.endsWith(lookup("", ""))) {
            return cacheDirPath;
        }

        return cacheDirPath + lookup("", "");
    }

    /**
     * Deletes only the direct children of the cache folder. A non-empty subfolder is left in place
     * because File.delete fails on it. listFiles returns null when the folder cannot be listed,
     * and that case is skipped.
     */
    public static void clearCacheDirectory() {
        File file = new File(getAppCacheDirectory());
        File[] dcim = file.listFiles();
        if (dcim != null) {
            for (File f : dcim) {
                f.delete();
            }
        }
    }





    /**
     * Copies an existing file into a new MediaStore entry and returns its Uri, or null when the
     * file is null or missing. The audio and image tables get a timestamp name, with the path's
     * tail from the looked-up marker as the extension. The video table keeps the source file name.
     */
    public static Uri saveMediaFile(File file, boolean removeOriginal) {
        if (file == null || !file.exists()) {
            return null;
        }
        String path = file.getPath();

        String mime = lookup("", "");
        // Used only for the video branch: a name ending with the looked-up suffix gets the
        // looked-up value, and any other name gets the default mime value.
        String extension = file.getName().endsWith(lookup("", "")) ?
                        lookup("", "") : mime;
        Uri uri;
        int type = FileTypeUtils.getFileType(path);
        // The path must contain the looked-up marker; otherwise lastIndexOf returns -1 and
        // substring(-1) throws.
        String ftype = path.substring(path.lastIndexOf(lookup("", "")));
        // tipo 3 vai para a tabela de áudio; 2 e 6 para a de imagens; os outros para a de vídeo
        if (type == 3) {
           uri = insertAudioUri(null, ftype);
        } else if (type == 2 || type == 6) {
           uri = insertImageUri(null, ftype);
        } else {
           uri = insertVideoUri(file.getName(), extension);
        }
        FileHelper.copyFileToUri(file, uri);


        // Below Q, the scanner is given the path of the same file name under the Movies subfolder,
        // whatever table was chosen above.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File toScan = new File(new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), appSubfolder)
                    , file.getName());
            String filePath = toScan.getPath();
            MediaScannerConnection.scanFile(App.context, new String[]{filePath}, null, null);
        }

        // The source is removed only after the copy call has returned. deleteRecursively also
        // handles a directory.
        if (removeOriginal) {
            deleteRecursively(file);
        }
        return uri;
    }

    /**
     * An empty or null path returns null without touching the MediaStore.
     */
    public static Uri saveMediaPath(String path, boolean removeOriginal) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return saveMediaFile(new File(path), removeOriginal);
    }

    /**
     * Always uses the video table and, unlike saveMediaFile, does not check that the file exists
     * before copying.
     */
    public static Uri saveVideoFile(File file, boolean removeOriginal) {
        if (file == null) {
            return null;
        }
        String mime = lookup("", ""); Uri uri = insertVideoUri(file.getName(), mime);
        FileHelper.copyFileToUri(file, uri);


        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File toScan = new File(new File(Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), appSubfolder)
                    , file.getName());
            String path = toScan.getPath();
            MediaScannerConnection.scanFile(App.context, new String[]{path}, null, null);
        }

        if (removeOriginal) {
            deleteRecursively(file);
        }
        return uri;
    }

    /**
     * The path must not be null, because new File(null) throws before saveVideoFile's null check
     * is reached.
     */
    public static Uri saveVideoPath(String path, boolean removeOriginal) {
        return saveVideoFile(new File(path), removeOriginal);
    }

    /**
     * From Q on, this already inserts a MediaStore audio row, even if nothing is later written to
     * the returned SAF parameter.
     */
    public static String getMusicPath(String name, String mime) {
        name = ensureExtension(name, mime);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File directory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            File appSubfolderDir = new File(directory, appSubfolder);
            if (! appSubfolderDir.exists()) {
                appSubfolderDir.mkdirs();
            }
            File file = new File(appSubfolderDir, name);
            return file.getPath();
        } else {
            Uri uri = insertAudioUri(name, mime);
            return FFmpegKitConfig.getSafParameterForWrite(App.context, uri);
        }
    }

    /**
     * Below Q, a looked-up column receives the absolute file path inside the public Music
     * subfolder. From Q on, it receives the relative "Music/<subfolder>/" form. The timestamp
     * column is in seconds. ContentResolver.insert may return null when the row cannot be created.
     */
    public static Uri insertAudioUri(String name, String mime) {
        name = ensureExtension(name, mime);
        ContentResolver contentResolver = App.context.getContentResolver();
        ContentValues cValues = new ContentValues();
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File directory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            File appSubfolderDir = new File(directory, appSubfolder);
            if (! appSubfolderDir.exists()) {
                appSubfolderDir.mkdirs();
            }
            File file = new File(appSubfolderDir, name);
            cValues.put(lookup("", ""), file.getPath());
        } else {
            cValues.put(lookup("", ""), Environment.DIRECTORY_MUSIC
                    + File.separator
                    + appSubfolder
                    + File.separator);

        }
        cValues.put(lookup("", ""), name);
        cValues.put(lookup("", ""), lookup("", ""));
        cValues.put(lookup("", ""), System.currentTimeMillis() / 1000);

        Uri uri = contentResolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cValues);
        return uri;
    }

    public static String newImagePath() {
       return getImagePath(null, lookup("", ""));
    }

    public static String getImagePath(String name, String mime) {
        name = ensureExtension(name, mime);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File directory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File appSubfolderDir = new File(directory, appSubfolder);
            if (! appSubfolderDir.exists()) {
                appSubfolderDir.mkdirs();
            }
            File file = new File(appSubfolderDir, name);
            return file.getPath();
        } else {
            Uri uri = insertImageUri(name, mime);
            return FFmpegKitConfig.getSafParameterForWrite(App.context, uri);
        }
    }

    /**
     * Names an image differently from ensureExtension. An empty name becomes a timestamp, and the
     * mime is appended only when the name lacks the marker, so a name that already has the marker
     * keeps its own extension. When the name lacks the marker, the mime must not be null, because
     * concat(null) throws.
     */
    public static Uri insertImageUri(String name, String mime) {
        if (TextUtils.isEmpty(name)) {
            long now = System.currentTimeMillis();
            name = new SimpleDateFormat(lookup("", ""))
                    .format(new Date(now));
        }
        if (!name.contains(lookup("", "")) ) {

            if (mime != null && mime.contains(lookup("", "")) ) {
                name = name.concat(mime);
            } else {
                name = name.concat(lookup("", "")).concat(mime);
            }
        }
        ContentResolver contentResolver = App.context.getContentResolver();
        ContentValues cValues = new ContentValues();

        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File directory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File appSubfolderDir = new File(directory, appSubfolder);
            if (! appSubfolderDir.exists()) {
                appSubfolderDir.mkdirs();
            }
            File file = new File(appSubfolderDir, name);
            cValues.put(lookup("", ""), file.getPath());
        } else {
            cValues.put(lookup("", ""), Environment.DIRECTORY_PICTURES
                    + File.separator
                    + appSubfolder
                    + File.separator);

        }
        cValues.put(lookup("", ""), name);
        cValues.put(lookup("", ""), lookup("", ""));
        // The two timestamps use different units: this one is in seconds and the next one is in
        // milliseconds.
        cValues.put(lookup("", ""), System.currentTimeMillis() / 1000);
        cValues.put(lookup("", ""), System.currentTimeMillis());

        return contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cValues);
    }

    public static String createMusicPath() {
       return getMusicPath(null, lookup("", ""));
    }

    public static String createMusicFile() {
        return getMusicPath(null, lookup("", ""));
    }

    public static String getVideoPath(String name) {
        return getVideoFilePath(name, lookup("", ""));
    }

    /**
     * Passing null makes ensureExtension generate a timestamp name.
     */
    public static String createVideoPath() {
       return getVideoPath(null);
    }


    /**
     * Points into the app's own external files directory, so no MediaStore row is created and the
     * path is not under the shared appSubfolder.
     */
    public static String getMusicFilesPath(String name, String mime) {
        name = ensureExtension(name, mime);
        File soundDir = App.context
                .getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        File soundFile = new File(soundDir, name);
        return soundFile.getPath();
    }

    public static String getPicturesFilesPath(String name, String mime) {
        name = ensureExtension(name, mime);
        File picDir = App.context
                .getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File soundFile = new File(picDir, name);
        return soundFile.getPath();
    }

    public static String getMoviesFilesPath(String name) {
        return getMoviesFilePath(name, lookup("", ""));
    }

    public static String getMoviesFilePath(String name, String mime) {
        name = ensureExtension(name, mime);
        File amvFileDir = App.context
                .getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File file = new File(amvFileDir, name);
       file.exists();
       return file.getPath();

    }

    public static String getCacheFilePath() {
      return getCacheFileNamed(null);
    }

    /**
     * An empty or null name becomes the current time in milliseconds. The looked-up suffix is
     * always appended.
     */
    public static String getCacheFileNamed(String name) {
        File cacheDir = App.context.getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        name = TextUtils.isEmpty(name) ? "" + System.currentTimeMillis() : name;
        File file = new File(cacheDir, name + lookup("", ""));
        return file.getPath();
    }

    /**
     * The name is always the current millisecond, so two calls in the same millisecond return the
     * same path.
     */
    public static String newCacheFilePath() {
        File cacheDir = App.context.getExternalCacheDir();
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, System.currentTimeMillis() + lookup("", ""));
        return file.getPath();
    }

    /**
     * Same split as getMusicPath, but for the public Movies subfolder and the video table through
     * insertVideoUri.
     */
    public static String getVideoFilePath(String name, String mime) {
        name = ensureExtension(name, mime);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File directory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File appSubfolderDir = new File(directory, appSubfolder);
            if (! appSubfolderDir.exists()) {
                appSubfolderDir.mkdirs();
            }
            File file = new File(appSubfolderDir, name);
            return file.getPath();
        } else {
            Uri uri = insertVideoUri(name, mime);
            return FFmpegKitConfig.getSafParameterForWrite(App.context, uri);
        }
    }

    /**
     * Insere uma entrada na tabela de vídeos do MediaStore.
     * @param name nome do arquivo; se vazio, é gerado a partir da data atual
     * @param mime extensão garantida no nome
     * @return uri da entrada inserida
     */
    public static Uri insertVideoUri(String name, String mime) {
        name = ensureExtension(name, mime);
        ContentResolver contentResolver = App.context.getContentResolver();
        ContentValues cValues = new ContentValues();
        // The normalised name is written to several looked-up columns here and below, so every
        // column gets the same value.
        cValues.put(lookup("", ""), name);
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            File directory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            File appSubfolderDir = new File(directory, appSubfolder);
            if (! appSubfolderDir.exists()) {
                appSubfolderDir.mkdirs();
            }
            File file = new File(appSubfolderDir, name);
            cValues.put(lookup("", ""), file.getPath());
        } else {
            cValues.put(lookup("", ""), Environment.DIRECTORY_MOVIES
                    + File.separator
                    + appSubfolder
                    + File.separator);

        }
        cValues.put(lookup("", ""), name);
        cValues.put(lookup("", ""), name);
        cValues.put(lookup("", ""), System.currentTimeMillis() / 1000);
        cValues.put(lookup("", ""), System.currentTimeMillis());
        String columnValue = lookup("", "");
        cValues.put(lookup("", ""), columnValue);
        // The external video table is used only when the storage state equals the looked-up value;
        // in every other state, the internal table is used.
        Uri uri = contentResolver.insert(
                (Environment.getExternalStorageState().equals(lookup("", ""))) ?
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI, cValues);
        return uri;
    }

    /**
     * A new file in the public Downloads folder, for a saved link that is neither image, audio nor video.
     */
    public static Uri insertDownloadUri(String name, String mime) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), appSubfolder);
        dir.mkdirs();
        return Uri.fromFile(new File(dir, ensureExtension(name, mime)));
    }

    public static String newImageFile() {
       return getImagePath(null, lookup("", ""));
    }

    /**
     * Depth-first deletion that stops at the first child that cannot be deleted and returns false,
     * leaving the remaining entries in place. Otherwise it returns the result of deleting the
     * given file or directory itself.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }



}
