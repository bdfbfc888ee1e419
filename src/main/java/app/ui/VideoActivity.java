/*
 * Handles a screen that copies a picked video into a folder under the app's external files
 * directory and reports the outcome through an RxJava emitter. Public static invoke and call
 * methods cast loosely typed arguments and forward them to private handlers for clicks, dialog
 * buttons and saving. Every piece of text comes from slices of one encoded short table, each read
 * with an offset, a length and a key. saveVideo builds a target name from the provider's display
 * name or a timestamp, copies the stream, and on success deletes the source through ActionHelper
 * before completing the emitter.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.pellarex.baselib.base.BaseActivity;
import com.pellarex.baselib.base.BaseMvpActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.ActionHelper;
import app.StorageHelper;

import app.util.FileHelper;
import app.util.FileTypeUtils;
import app.common.ToastUtils;

import io.reactivex.ObservableEmitter;

import mvp.Presenter;

import unnamed.SafeCasts;

public class VideoActivity extends BaseMvpActivity {

    // Encoded text, read back through the decode helpers with offset, length and key.
    private static final short[] encodedStrings;

    public static final String dirName;

    /**
     * Public and mutable, with a default of 233; onConfirm takes its request code from
     * Invoker.getRequestCode rather than reading this field directly.
     */
    public int requestCode = 233;

    static {
        // Runs first in class initialization, before the table and dirName are assigned.
        Invoker.prepare(41);
        // Slices read in this class sit end to end: 0–3, 4–7, 8–11, 12–15, 16–20, 21–33, 34–49,
        // 50–53, 54–55, 56–110 and 111–118; for example, offset 56 with length 55 covers entries
        // 56 through 110.
        encodedStrings = new short[]{1148, 1149, 1136, 1137, -25228, 27394, -30765, 23444, 2063, 2062, 2051, 2050,
                451, 384, 413, 473, 1796, 1817, 1796, 1820, 1813, 753, 714, 711, 733, 734, 706, 719, 727,
                753, 704, 719, 707, 715, 2759, 2739, 2726, 2742, 2723, 2750, 2720, 2722, 2784, 2705, 2710,
                2752, 2799, 2752, 2752, 2753, 564, 563, 571, 574, 1862, 1858, 2827, 2820, 2830, 2840, 2821,
                2819, 2830, 2884, 2841, 2831, 2846, 2846, 2819, 2820, 2829, 2841, 2884, 2855, 2859, 2852,
                2859, 2861, 2863, 2869, 2859, 2874, 2874, 2869, 2859, 2854, 2854, 2869, 2860, 2851, 2854,
                2863, 2873, 2869, 2859, 2857, 2857, 2863, 2873, 2873, 2869, 2874, 2863, 2872, 2855, 2851,
                2873, 2873, 2851, 2853, 2852, 3274, 3291, 3289, 3281, 3291, 3293, 3295, 3200, 1411, 1461,
                1464, 1564, 1578, 1575, 1662, 1660, 1948, 626, 627, 634, 627, 610, 627, 576, 639, 626, 627,
                633, 556, 566, 612, 613, 556, 556, 24609, -28366, 29265, -29547, 29210, 18853, 1898, 1861,
                1871, 1881, 1860, 1858, 1871, 1803, 1818, 1818, 21729, 18894, 18721, 31696, 31220, -28293,
                21789, -2009, 26499, -28629, -29014, 25763, 18851, 31882, 29485, 25963, 24610, 25260, 18909,
                29103, 24680, -28293, 14121, 22464, 26611, 25400};
        dirName = StorageHelper.decode(getEncodedStrings(), 0, 4, 1044);
    }

    /**
     * Each invoke method passes its arguments to a matching call method, which casts them and runs
     * the private handler on the given activity.
     */
    public static void invokeOpenClick(VideoActivity activity, View view) {
        callOpenClick(activity, view);
    }

    public static void invokePreviewClick(VideoActivity activity, View view) {
        callPreviewClick(activity, view);
    }

    public static void invokeOnCancel(VideoActivity activity, DialogInterface dialog, int which) {
        callOnCancel(activity, dialog, which);
    }

    public static void invokeBackClick(VideoActivity activity, View view) {
        callBackClick(activity, view);
    }

    /**
     * A FileNotFoundException from opening either stream in saveVideo reaches the caller
     * unchanged.
     */
    public static void invokeSaveVideo(VideoActivity activity, Uri uri, ObservableEmitter emitter) throws FileNotFoundException {
        callSaveVideo(activity, uri, emitter);
    }

    public static void invokeOnConfirm(VideoActivity activity, DialogInterface dialog, int which) {
        callOnConfirm(activity, dialog, which);
    }

    private void onBackClick(View view) {
        ObjectCasts.finish(this);
    }

    /**
     * Shows a short toast from entries 4–7, then starts NextActivity through
     * BaseActivity.startActivity.
     */
    private void onOpenClick(View view) {
        showToast(StorageHelper.decodeText(getEncodedStrings(), 4, 4, 2059));
        openActivity(this, NextActivity.class);
    }

    /**
     * Unlike onOpenClick, this passes the clicked view on to ToastUtils.startActivity.
     */
    private void onPreviewClick(View view) {
        openActivityFrom(this, view, NextActivity.class);
    }

    public static void invokeCloseClick(VideoActivity activity, View view) {
        callCloseClick(activity, view);
    }

    /**
     * Skips the call layer and goes straight to SafeCasts.showText.
     */
    public static void invokeText(VideoActivity activity, String text) {
        SafeCasts.showText(activity, text);
    }

    // Copies the picked video into the app's folder and reports the outcome through the emitter.
    private void saveVideo(Uri uri, ObservableEmitter emitter) throws FileNotFoundException {
        InputStream stream = SafeCasts.openInputStream(SafeCasts.getContentResolver(this), uri);
        // The subfolder name comes from entries 8–11, under the external files directory type
        // given by ObjectCasts.directoryType().
        File dir = new File(Invoker.getExternalFilesDir(this, ObjectCasts.directoryType()),
                ObjectCasts.decodeText(getEncodedStrings(), 8, 4, 2151));
        if (!StorageHelper.exists(dir)) {
            StorageHelper.mkdirs(dir);
        }
        // The fallback name is a timestamp plus the suffix from entries 12–15; it is used when the
        // provider gives no usable name.
        StringBuilder builder = new StringBuilder();
        ObjectCasts.append(builder, StorageHelper.timestamp());
        String suffix = StorageHelper.decode(getEncodedStrings(), 12, 4, 493);
        Invoker.append(builder, suffix);
        String defaultName = ObjectCasts.asString(builder);
        String secondColumn = StorageHelper.decode(getEncodedStrings(), 16, 5, 1904);
        String nameColumn = ObjectCasts.decodeText(getEncodedStrings(), 21, 13, 686);
        // Both columns are requested, but only nameColumn is read back from the cursor.
        String[] projection = new String[2];
        projection[0] = nameColumn;
        projection[1] = secondColumn;
        Cursor cursor = StorageHelper.query(SafeCasts.getContentResolver(SafeCasts.getApplication()),
                uri, projection, null, null, null);
        String fileName = defaultName;
        // With a null cursor or no first row, fileName stays the timestamp name.
        if (cursor != null) {
            if (SafeCasts.moveToFirst(cursor)) {
                String displayName = Invoker.getString(cursor, StorageHelper.getColumnIndex(cursor, nameColumn));
                // Names that are empty or only whitespace fall back to the default name.
                if (!StorageHelper.isEmpty(displayName) && !StorageHelper.isEmpty(ActionHelper.trim(displayName))) {
                    // Removes every match of the text in entries 34–49, then keeps only the last
                    // path component.
                    String baseName = lastPathSegment(SafeCasts.replace(displayName,
                            ObjectCasts.decode(getEncodedStrings(), 34, 16, 2716), SafeCasts.emptyText()),
                            defaultName);
                    fileName = baseName;
                    // A name that FileTypeUtils.isVideo rejects gets the suffix appended, so
                    // "clip" becomes "clip" plus the suffix.
                    if (!checkFileName(baseName)) {
                        StringBuilder nameBuilder = new StringBuilder();
                        Invoker.append(nameBuilder, baseName);
                        Invoker.append(nameBuilder, suffix);
                        fileName = ObjectCasts.asString(nameBuilder);
                    }
                }
            }
            // The cursor is closed whether or not a row was found.
            ObjectCasts.close(cursor);
        }
        File target = new File(dir, fileName);
        // An existing file gets a prefixed name instead of being overwritten.
        if (StorageHelper.exists(target)) {
            // Only one rename is tried: if "clip.mp4" exists, the new name is the timestamp
            // followed by "clip.mp4", and that name is not checked again.
            StringBuilder uniqueBuilder = new StringBuilder();
            ObjectCasts.append(uniqueBuilder, StorageHelper.timestamp());
            Invoker.append(uniqueBuilder, fileName);
            target = new File(dir, ObjectCasts.asString(uniqueBuilder));
        }
        // If opening the output throws, the finally block closes the input before the exception
        // propagates; once output is open, both streams go to copyStream.
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(target);
        } finally {
            if (output == null && stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                }
            }
        }
        boolean copied = copyStream(stream, output);
        // One failure message, from entries 50–53, is shared by all three failure branches.
        String failMessage = Invoker.decode(getEncodedStrings(), 50, 4, 594);
        if (copied) {
            try {
                // Success is judged by the folder holding at least one file, not by checking
                // target itself; only then is the source deleted and the text from entries 54–55
                // emitted.
                File[] files = Invoker.listFiles(dir);
                if (files != null && files.length > 0) {
                    ActionHelper.deleteVideo(this, SafeCasts.getContext(this), uri);
                    emitNext(emitter, ObjectCasts.decode(getEncodedStrings(), 54, 2, 1833));
                } else {
                    emitNext(emitter, failMessage);
                }
            } catch (Throwable e) {
                ObjectCasts.printStackTrace(e);
                emitNext(emitter, failMessage);
            }
        } else {
            emitNext(emitter, failMessage);
        }
        // Every path that gets this far emits a message first, so the subscriber always sees a
        // result before completion.
        emitComplete(emitter);
    }

    private void onCloseClick(View view) {
        ObjectCasts.finish(this);
    }

    private void onConfirm(DialogInterface dialog, int which) {
        // The action comes from entries 56–110; the data URI is the prefix from entries 111–118
        // followed by this app's package name.
        Intent intent = new Intent(ObjectCasts.decode(getEncodedStrings(), 56, 55, 2922));
        StringBuilder builder = new StringBuilder();
        Invoker.append(builder, StorageHelper.decode(getEncodedStrings(), 111, 8, 3258));
        Invoker.append(builder, StorageHelper.getPackageName(this));
        Invoker.setData(intent, ObjectCasts.parseUri(ObjectCasts.asString(builder)));
        StorageHelper.startActivityForResult(this, intent, Invoker.getRequestCode(this));
    }

    /**
     * Declining the dialog exits through ActionHelper.exit.
     */
    private void onCancel(DialogInterface dialog, int which) {
        ActionHelper.exit(this);
    }

    public static void openActivityFrom(Object activity, Object view, Object target) {
        ToastUtils.startActivity((Activity) activity, (View) view, (Class) target);
    }

    public static void callOnCancel(Object activity, Object dialog, int which) {
        ((VideoActivity) activity).onCancel((DialogInterface) dialog, which);
    }

    public static void callCloseClick(Object activity, Object view) {
        ((VideoActivity) activity).onCloseClick((View) view);
    }

    /**
     * Returns FileHelper.copyStreamAndClose's boolean, which saveVideo uses to pick its success or
     * failure path.
     */
    public static boolean copyStream(Object input, Object output) {
        return FileHelper.copyStreamAndClose((InputStream) input, (OutputStream) output);
    }

    public static short[] getEncodedStrings() {
        return encodedStrings;
    }

    /**
     * A name counts as acceptable only when FileTypeUtils.isVideo accepts it.
     */
    public static boolean checkFileName(Object name) {
        return FileTypeUtils.isVideo((String) name);
    }

    // Keeps only the final component of a provider-supplied name.
    private static String lastPathSegment(String name, String fallback) {
        // getName keeps the text after the last separator, so "a/b/clip.mp4" gives "clip.mp4".
        String segment = new File(name).getName();
        // Empty, "." and ".." would resolve to dir itself or its parent, so the fallback name is
        // used instead.
        if (segment.isEmpty() || ".".equals(segment) || "..".equals(segment)) {
            return fallback;
        }
        return segment;
    }

    public static void callOpenClick(Object activity, Object view) {
        ((VideoActivity) activity).onOpenClick((View) view);
    }

    public static void showToast(Object text) {
        ToastUtils.showShort((String) text);
    }

    public static void callOnConfirm(Object activity, Object dialog, int which) {
        ((VideoActivity) activity).onConfirm((DialogInterface) dialog, which);
    }

    /**
     * The activity must be a BaseActivity at runtime, or this cast throws.
     */
    public static void openActivity(Object activity, Object target) {
        ((BaseActivity) activity).startActivity((Class) target);
    }

    public static void callSaveVideo(Object activity, Object uri, Object emitter) throws FileNotFoundException {
        ((VideoActivity) activity).saveVideo((Uri) uri, (ObservableEmitter) emitter);
    }

    public static void callBackClick(Object activity, Object view) {
        ((VideoActivity) activity).onBackClick((View) view);
    }

    /**
     * The emitter handed to saveVideo must also be a ObservableEmitter at runtime, or this cast throws.
     */
    public static void emitNext(Object emitter, Object value) {
        ((ObservableEmitter) emitter).onNext(value);
    }

    /**
     * Ends the stream after saveVideo's single result message.
     */
    public static void emitComplete(Object emitter) {
        ((ObservableEmitter) emitter).onComplete();
    }

    public static void callPreviewClick(Object activity, Object view) {
        ((VideoActivity) activity).onPreviewClick((View) view);
    }

    /**
     * Supplies the MVP presenter; its body, like those of the other native methods below, is not
     * written in Java.
     */
    @Override
    public native Presenter createPresenter();

    public native void deleteVideo(Context p0, Uri p1);

    @Override
    public native void getIntent(Intent p0);

    @Override
    public native int getLayoutId();

    @Override
    public native void initData();

    @Override
    public native void initListener();

    @Override
    public native void initView();

    public final native void o(Uri p0);

    /**
     * Receives the result of the screen that onConfirm starts for a result.
     */
    @Override
    public native void onActivityResult(int p0, int p1, Intent p2);

    public native void selectVideo();

    public final native void t(String p0);

    /**
     * The text handler under the name SafeCasts calls it by.
     */
}
