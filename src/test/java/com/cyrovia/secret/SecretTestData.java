package com.cyrovia.secret;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.cyrovia.secret.data.dao.DBHelper;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.utils.MetaUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Test inputs of the secret app: JPEGs made by ffmpeg, a device gallery, a fresh database. */
public class SecretTestData {

    /** The device's image library (MediaStore) as the app queries it: one _data row per path. */
    public static class Gallery extends ContentProvider {
        public static final List<String> paths = new ArrayList<>();
        /** Holds queries back until the test lets the gallery answer. */
        public static CountDownLatch hold = new CountDownLatch(0);

        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    public static void gallery(File... images) throws Exception {
        Gallery.paths.clear();
        Gallery.hold = new CountDownLatch(0);
        for (File f : images) Gallery.paths.add(f.getAbsolutePath());
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        // The app keeps one database helper; each test gets the database of its own app.
        java.lang.reflect.Field f = DBHelper.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, null);
    }

    public static File jpeg(File dir, String name) throws Exception {
        File out = new File(dir, name);
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=64x64:rate=1",
                "-frames:v", "1", out.getAbsolutePath()).redirectErrorStream(true).start();
        p.waitFor();
        return out;
    }

    /** A JPEG holding an info record, as the create screen writes it. */
    public static File secretJpeg(File dir, String name, InfoEntity info) throws Exception {
        File out = jpeg(dir, name);
        new MetaUtil().changeExifMetadata(RuntimeEnvironment.getApplication(), out, new HomeModel().setInfo(info));
        return out;
    }

    public static InfoEntity info(String content, String title, String link) {
        InfoEntity e = new InfoEntity();
        e.setContent(content);
        e.setTitle(title);
        e.setLink(link);
        return e;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
