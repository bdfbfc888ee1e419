/*
 * Holds a second set of gated wrappers: each casts Object arguments to a file, cursor, dialog,
 * JSON, stream or app type and makes one call. First it tests the sign of gateB,
 * ActionHelper.gateA, AppUtils.gateC, ObjectCasts.gateD or StringDecoder.checkA, returning null,
 * 0, false or nothing on the other sign. gateB mixes a constant with ObjectCasts.keyD, and seedB
 * feeds ActionHelper's check family, so the two classes steer each other's branches through shared
 * static fields. Later groups hash state keys, return fixed-sign values from ActionHelper.seedA,
 * copy short tables into text, and repeat the library calls with typed arguments and no gate.
 */
package app;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.FragmentActivity;

import apkfxprotect0.Dex2C.ObjectCasts;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ui.AppUtils;
import app.ui.BrowseFragment;
import app.ui.DialogActivity2;
import app.ui.PageActivity;
import app.ui.RecyclerPageActivity;
import app.ui.StringDecoderAlt;
import app.ui.WebPageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

import org.json.JSONObject;

import unnamed.StringDecoder;

public class StorageHelper {
    /**
     * Read by ActionHelper's check family: 0x2f1 ^ -754 is -1, so changing this field flips those
     * signs.
     */
    public static int seedB = -754;

    // Opaque value; the wrappers below branch on its sign.
    public static int gateB() {
        // The sign depends only on ObjectCasts.keyD, kept in another class.
        return 0x1a9 ^ ObjectCasts.keyD;
    }

    public static int hashOf(Object o) {
        return o.hashCode();
    }

    public static void loadLibrary(Object name) {
        // Loads only when gateD is strictly positive; System.loadLibrary throws
        // UnsatisfiedLinkError when no library of that name can be found.
        if (ObjectCasts.gateD() > 0)
            System.loadLibrary((String) name);
    }

    public static List getFiles(Object sr) {
        if (ActionHelper.gateA() > 0)
            return null;
        return ((FileListFragment) sr).files;
    }

    public static int compareDocs(Object a1, Object b) {
        // The skip branch returns 0, which a sort reads as the two documents being equal.
        if (ObjectCasts.gateD() <= 0)
            return 0;
        return FileListFragment.compareFiles((DocumentFile) a1, (DocumentFile) b);
    }

    public static void startActivityForResult(Object act, Object intent, int code) {
        if (StringDecoder.checkA() >= 0)
            return;
        ((FragmentActivity) act).startActivityForResult((Intent) intent, code);
    }

    public static WebPageActivity getHost(Object bridge) {
        if (ObjectCasts.gateD() >= 0)
            return ((WebPageActivity.JsBridge) bridge).host;
        return null;
    }

    public static void initApp() {
        if (ObjectCasts.gateD() >= 0)
            App.init();
    }

    public static void clickPage(Object page, Object view) {
        if (AppUtils.gateC() > 0)
            return;
        ((PageActivity) page).handleClick((View) view);
    }

    public static void updateBrowse(Object br, Object files) {
        if (ObjectCasts.gateD() >= 0)
            ((BrowseFragment) br).updateFiles((List) files);
    }

    public static void runOnUi(Object act, Object run) {
        // runOnUiThread runs the task at once on the UI thread, and otherwise posts it there to
        // run later.
        if (gateB() > 0)
            return;
        ((Activity) act).runOnUiThread((Runnable) run);
    }

    public static String getPath(Object file) {
        if (StringDecoder.checkA() > 0)
            return null;
        return ((File) file).getPath();
    }

    public static boolean stringEquals(Object s1, Object s2) {
        // equals takes s2 as given, so a null s2 gives false, while a null s1 throws.
        if (ActionHelper.gateA() >= 0)
            return false;
        return ((String) s1).equals(s2);
    }

    public static boolean isEmptyText(Object obj) {
        if (StringDecoder.checkA() > 0)
            return false;
        // TextUtils.isEmpty is true for null or zero length, but the skip branch reports false
        // even for empty text.
        return TextUtils.isEmpty((CharSequence) obj);
    }

    public static long longValueOf(Object obj) {
        if (gateB() > 0)
            return 0;
        return ((Long) obj).longValue();
    }

    public static String toHex(int i) {
        // Inverted gate: the text comes when gateB is zero or negative; 255 gives "ff" and -1
        // gives "ffffffff".
        if (gateB() <= 0)
            return Integer.toHexString(i);
        return null;
    }

    public static boolean fileExists(Object file) {
        if (gateB() >= 0)
            return false;
        return ((File) file).exists();
    }

    public static void reload(Object obj) {
        if (AppUtils.gateC() >= 0)
            return;
        ((FileListFragment) obj).reload();
    }

    public static boolean mkdirsFile(Object file) {
        if (AppUtils.gateC() >= 0)
            return false;
        return ((File) file).mkdirs();
    }

    public static String toStringOf(Object obj) {
        if (ActionHelper.gateA() >= 0)
            return null;
        return ((StringBuffer) obj).toString();
    }

    public static StringBuffer appendString(Object sb, Object s) {
        if (StringDecoder.checkA() > 0)
            return null;
        return ((StringBuffer) sb).append((String) s);
    }

    public static String getHostName(Object obj) {
        if (StringDecoder.checkA() >= 0)
            return null;
        return ((DialogActivity2) obj).hostName;
    }

    public static void updateViews(Object obj) {
        if (AppUtils.gateC() >= 0)
            return;
        ((DialogActivity2) obj).updateViews();
    }

    public static void writeFileLog(Object f) {
        if (AppUtils.gateC() >= 0)
            return;
        CacheCleanActivity.writeLogFile((File) f);
    }

    public static String getPackageName(Object ctx) {
        if (AppUtils.gateC() > 0)
            return null;
        return ((Context) ctx).getPackageName();
    }

    public static double randomValue() {
        if (ActionHelper.gateA() >= 0)
            return 0.0d;
        // The skip value 0.0 is also a possible Math.random result, since its range is [0, 1).
        return Math.random();
    }

    public static Cursor queryResolver(Object cr, Object uri, Object proj, Object sel, Object args, Object order) {
        if (AppUtils.gateC() > 0)
            return null;
        // Each argument is only cast, so null projection, selection, args or order pass through,
        // and ContentResolver.query itself may return null.
        return ((ContentResolver) cr).query((Uri) uri, (String[]) proj, (String) sel, (String[]) args, (String) order);
    }

    public static int columnIndex(Object cursor, Object col) {
        if (ActionHelper.gateA() >= 0)
            return 0;
        // getColumnIndex returns -1 for an unknown column, but the skip branch returns 0, a valid
        // index.
        return ((Cursor) cursor).getColumnIndex((String) col);
    }

    public static Uri audioUri() {
        if (ObjectCasts.gateD() > 0)
            return MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return null;
    }

    public static long currentTimeMillis() {
        if (AppUtils.gateC() > 0)
            return 0;
        return System.currentTimeMillis();
    }

    public static String optStringOf(Object json, Object key, Object dflt) {
        if (gateB() > 0)
            return null;
        // optString returns dflt when the key is absent.
        return ((JSONObject) json).optString((String) key, (String) dflt);
    }

    public static StringBuilder appendTo(Object sb, Object obj) {
        if (ActionHelper.gateA() > 0)
            return null;
        return ((StringBuilder) sb).append(obj);
    }

    public static void applyState(Object dialog) {
        if (gateB() >= 0)
            return;
        ((DialogActivity2) dialog).applyState();
    }

    public static BaseQuickAdapter getAdapter(Object page) {
        if (ObjectCasts.gateD() <= 0)
            return null;
        return ((RecyclerPageActivity) page).adapter;
    }

    public static byte[] toByteArray(Object stream) {
        if (StringDecoder.checkA() >= 0)
            return null;
        return ((ByteArrayOutputStream) stream).toByteArray();
    }

    public static AlertDialog showBuilder(Object builder) {
        // AlertDialog.Builder.show both creates the dialog and shows it.
        if (ObjectCasts.gateD() <= 0)
            return null;
        return ((AlertDialog.Builder) builder).show();
    }

    public static String decodeHex(String hexStr) {
        int pos = 0;
        String hex = "";
        String key = "";
        // hex ends up as the digit characters for 0 through 14, so each character's position in it
        // is its nibble value.
        for (int i = 0; i < 15; i++) {
            hex = new StringBuffer().append(hex).append(Integer.toHexString(i)).toString();
            key = new StringBuffer().append(key).append(((int) (Math.random() * 10)) ^ i).toString();
        }
        while (hex.length() > 0) {
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream(hexStr.length() / 2);
        for (int i2 = 0; i2 < hexStr.length(); i2 += 2) {
            // Each pair becomes one byte: "1a" gives 1 << 4 = 16, OR 10, so 26; an odd-length
            // input throws on its last pair.
            int hi = hex.indexOf(hexStr.charAt(i2)) << 4;
            int lo = hex.indexOf(hexStr.charAt(i2 + 1));
            bos.write(hi | lo);
        }
        byte[] data = bos.toByteArray();
        int length = data.length;
        int kl = key.length();
        // pos is declared at the top and only advances here, with byte pos XORed with key
        // character pos % kl.
        for (; pos < length; pos++) {
            data[pos] = (byte) (data[pos] ^ key.charAt(pos % kl));
        }
        return new String(data);
    }

    public static String decodeShortsAlt(Object obj, int off, int len, int k) {
        // Inverted gate: decoding runs when gateA is zero or negative.
        if (ActionHelper.gateA() <= 0)
            return StringDecoderAlt.decodeChars((short[]) obj, off, len, k);
        return null;
    }

    // XOR-decodes len chars of arr starting at off with k.
    public static String decodeShortArray(short[] arr, int off, int len, int k) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            // Each short is XORed with k and narrowed to a char; 70 with k 7 gives 65, 'A'.
            chars[i] = (char) (arr[off + i] ^ k);
        }
        return new String(chars);
    }

    public static AlertDialog.Builder setMessage(Object builder, Object msg) {
        if (StringDecoder.checkA() > 0)
            return null;
        return ((AlertDialog.Builder) builder).setMessage((CharSequence) msg);
    }

    public static String decodeShorts(Object obj, int off, int len, int k) {
        if (ActionHelper.gateA() >= 0)
            return null;
        // On the negative branch of gateA the work goes to a native method of NativeLib.
        return NativeLib._ۣ۟ۡۢۨ((short[]) obj, off, len, k);
    }

    /**
     * Each starts at -754, like seedB, except storageLimit.
     */
    public static int count = -754;
    public static int counter = -754;
    public static int guard = -754;
    public static int guardValue = -754;
    public static int level = -754;
    public static int mode = -754;
    public static int offsetB = -754;
    public static int seed = -754;
    public static int slot = -754;
    public static int slotF = -754;
    public static int storageLimit = -466;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int decodeState(String key) {
        // The eight key-to-label methods here are identical, so they agree on every key, and keys
        // whose hashes collide share a label.
        return key.hashCode();
    }

    public static int jump(String key) {
        return key.hashCode();
    }

    public static int jumpKey(String key) {
        return key.hashCode();
    }

    public static int lookup(String key) {
        return key.hashCode();
    }

    public static int move(String key) {
        return key.hashCode();
    }

    public static int next(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int check() {
        // 0xfffffd63 is ~668 and ActionHelper.seedA starts at 668, so the XOR is -1 while seedA
        // keeps that value.
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int checkMode() {
        // The nine methods after check compute the same expression, so all of them agree on the
        // sign.
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int flush() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int opaqueValue() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int pollSign() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int probe() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int probeB() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int read() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int readFlag() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int step() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * Identity: the returned reference is the argument itself.
     */
    public static String decodeDigits(String text) {
        return text;
    }

    public static String decodeString(String text) {
        return text;
    }

    public static String decodeText(String text) {
        return text;
    }

    public static String decodeValue(String text) {
        return text;
    }

    public static String decodeWith(String text) {
        return text;
    }

    /**
     * Hidden text tables are given back as the chars they hold.
     */
    public static String decode(short[] data, int offset, int length, int key) {
        // The key argument takes no part in the result; each short is narrowed to a char
        // unchanged, so {72, 105} gives "Hi".
        return new String(charsOf(data, offset, length));
    }

    public static String decodeText(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    public static String mixB(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    public static String readKey(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    public static String readValue(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    private static char[] charsOf(short[] data, int offset, int length) {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) data[offset + i];
        }
        return chars;
    }

    /**
     * Loads the named native library of the protector; it is not part of the project, so nothing is
     * loaded.
     */
    public static void execute(String name) {
    }

    public static StringBuffer append(StringBuffer buffer, String text) {
        // From here on each method makes the same library call as a gated wrapper above, with
        // typed arguments and no gate, so it never returns a skip default.
        return buffer.append(text);
    }

    public static String asString(StringBuffer buffer) {
        return buffer.toString();
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    public static double random() {
        return Math.random();
    }

    public static long timestamp() {
        return System.currentTimeMillis();
    }

    public static boolean exists(File file) {
        return file.exists();
    }

    public static boolean mkdirs(File file) {
        return file.mkdirs();
    }

    public static boolean isEmpty(String text) {
        // True for null or zero-length text.
        return TextUtils.isEmpty(text);
    }

    public static int getColumnIndex(Cursor cursor, String column) {
        return cursor.getColumnIndex(column);
    }

    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // ContentResolver.query may return null.
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    public static AlertDialog.Builder withMessage(AlertDialog.Builder builder, String message) {
        return builder.setMessage(message);
    }

    public static AlertDialog showDialogOf(AlertDialog.Builder builder) {
        return builder.show();
    }
}
