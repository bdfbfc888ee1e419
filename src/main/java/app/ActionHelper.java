/*
 * Gives the rest of the app static entry points that take untyped Object arguments, cast them to
 * the real Android, file or app type and make one call. Before the call, each first tests the sign
 * of an opaque value from gateA, StorageHelper.gateB, AppUtils.gateC, ObjectCasts.gateD or
 * StringDecoder.checkA. On the other sign it returns null, 0, false or does nothing. Those values
 * come from XORing a constant with a public static field, so fields shared across classes decide
 * every branch. The later groups map a state key to its hash, return fixed-sign values built from
 * StorageHelper.seedB, and make plain typed calls with no gate.
 */
package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apkfxprotect0.Dex2C.APKFx_2;
import apkfxprotect0.Dex2C.ObjectCasts;
import apkfxprotect0.hidden.Hidden0;

import app.ui.AppUtils;
import app.ui.DialogActivity2;
import app.ui.FileListActivity;
import app.ui.ListCallback;
import app.ui.RecyclerPageActivity;
import app.ui.VideoActivity;
import app.ui.WebPageActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.Serializable;
import java.util.List;

import unnamed.StringDecoder;

public class ActionHelper {
    /**
     * Read by StorageHelper's check family as the mask on 0xfffffd63; with 668 that XOR is -1, so
     * changing this field flips the sign those branches see.
     */
    public static int seedA = 668;

    // Opaque value; the wrappers below branch on its sign.
    public static int gateA() {
        // The sign depends only on StringDecoder.keyA, a field kept in another class, so every
        // wrapper here that tests gateA follows that key.
        return 0x2a2 ^ StringDecoder.keyA;
    }

    /**
     * There is no gate here, so a null argument throws NullPointerException.
     */
    public static int hashCodeOf(Object obj) {
        return obj.hashCode();
    }

    public static int hashCodeGated(Object o) {
        // When checkA is positive the hash is replaced by 0, which callers cannot tell apart from
        // an object whose hash really is 0.
        if (StringDecoder.checkA() > 0)
            return 0;
        return o.hashCode();
    }

    public static void finishActivity(Object act) {
        // Only a negative gateC reaches the finish call; zero counts as the skip branch too.
        if (AppUtils.gateC() >= 0)
            return;
        ((Activity) act).finish();
    }

    public static Intent putExtraValue(Object intent, Object key, Object val) {
        // Any non-negative gateB yields null instead of the Intent, so a caller chaining on the
        // result must expect null.
        if (StorageHelper.gateB() >= 0)
            return null;
        return ((Intent) intent).putExtra((String) key, (Serializable) val);
    }

    public static Long parseLong(Object s) {
        // Long.valueOf throws NumberFormatException on text that is not a decimal long, such as
        // "12a"; the gate only decides whether parsing is tried.
        if (StorageHelper.gateB() >= 0)
            return null;
        return Long.valueOf((String) s);
    }

    public static int indexOfChar(Object obj, int ch) {
        // The skip branch returns 0, which is a real index, not the -1 that String.indexOf uses
        // for not found.
        if (gateA() > 0)
            return 0;
        return ((String) obj).indexOf(ch);
    }

    public static void invokeCallback(Object cb, Object arg) {
        // The list is passed as a raw List, so its element types are not checked here.
        if (gateA() >= 0)
            return;
        ((ListCallback) cb).onResult((List) arg);
    }

    public static void specialClinit(Object cls) {
        // Unlike most wrappers here, the work runs on the non-negative branch of the gate.
        if (ObjectCasts.gateD() >= 0)
            Hidden0.special_clinit_4_00((Class) cls);
    }

    public static void writeByte(Object stream, int b) {
        if (gateA() >= 0)
            return;
        ((ByteArrayOutputStream) stream).write(b);
    }

    public static String formatString(Object fmt, Object args) {
        // args must be an Object[]; it is spread as the varargs of String.format, so "%s-%d" with
        // {"a", 3} gives "a-3".
        if (ObjectCasts.gateD() < 0)
            return null;
        return String.format((String) fmt, (Object[]) args);
    }

    public static void updateRange(Object obj, int v1, int v2) {
        if (gateA() >= 0)
            return;
        ((RecyclerPageActivity) obj).updateRange(v1, v2);
    }

    public static void notifyAdapter(Object obj) {
        if (AppUtils.gateC() >= 0)
            return;
        ((RecyclerView.Adapter) obj).notifyDataSetChanged();
    }

    public static void showDialog(Object obj) {
        // Only a strictly positive gateB skips, so a zero gate still shows the dialog.
        if (StorageHelper.gateB() > 0)
            return;
        ((Dialog) obj).show();
    }

    public static SwipeRefreshLayout getRefreshLayout(Object obj) {
        if (StringDecoder.checkA() >= 0)
            return null;
        return ((FileListActivity) obj).refreshLayout;
    }

    public static long fileLength(Object file) {
        // File.length also returns 0 for a missing file, so 0 alone does not show which branch
        // ran.
        if (StringDecoder.checkA() > 0)
            return 0;
        return ((File) file).length();
    }

    public static void deleteVideo(Object act, Object ctx, Object uri) {
        if (StringDecoder.checkA() > 0)
            return;
        ((VideoActivity) act).deleteVideo((Context) ctx, (Uri) uri);
    }

    public static void registerNatives(int id, Object cls) {
        if (AppUtils.gateC() > 0)
            return;
        APKFx_2.registerNativesForClass(id, (Class) cls);
    }

    public static File[] listFilesFiltered(Object file, Object filter) {
        // null comes both from the gate and from File.listFiles when the path is not a readable
        // directory.
        if (gateA() >= 0)
            return null;
        return ((File) file).listFiles((FileFilter) filter);
    }

    public static String intToString(int v) {
        if (AppUtils.gateC() >= 0)
            return null;
        return String.valueOf(v);
    }

    public static String getFileName(Object file) {
        if (gateA() >= 0)
            return null;
        return ((File) file).getName();
    }

    public static String trimText(Object view) {
        // The argument is cast to String whatever its name suggests; any other type throws
        // ClassCastException.
        if (ObjectCasts.gateD() <= 0)
            return null;
        return ((String) view).trim();
    }

    public static String decodeHexString(String input) {
        String hex = "";
        String key = "";
        // hex ends up as the digit characters for 0 through 14, so each character's position in it
        // is its nibble value.
        for (int i = 0; i < 15; i++) {
            hex = new StringBuffer().append(hex).append(Integer.toHexString(i)).toString();
            key = new StringBuffer().append(key).append(((int) (Math.random() * 10)) ^ i).toString();
        }
        // Two input characters make one byte, so half the input length is the exact capacity.
        ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length() / 2);
        for (int k = 0; k < input.length(); k += 2) {
            // Each pair becomes one byte as high nibble shifted left four, ORed with the low
            // nibble: "1a" gives 1 << 4 = 16, OR 10, so 26. An odd-length input throws
            // StringIndexOutOfBoundsException on the last pair.
            int high = hex.indexOf(input.charAt(k)) << 4;
            int low = hex.indexOf(input.charAt(k + 1));
            bos.write(high | low);
        }
        byte[] data = bos.toByteArray();
        int kl = key.length();
        for (int j = 0; j < data.length; j++) {
            // The key is applied cyclically, byte j taking key character j % kl.
            data[j] = (byte) (data[j] ^ key.charAt(j % kl));
        }
        for (int m = 0; m < data.length; m = "".length() + 1) {
        }
        // The bytes are turned into text with the platform default charset.
        return new String(data);
    }

    // XOR-decodes len chars of arr starting at off with k.
    public static String decodeShortArray(short[] arr, int off, int len, int k) {
        char[] chars = new char[len];
        for (int i = 0; i < len; i++) {
            // Each short is XORed with k and narrowed to a char; for example 70 with k 7 gives 65,
            // 'A'. Every index from off to off + len - 1 must be inside arr.
            chars[i] = (char) (arr[off + i] ^ k);
        }
        return new String(chars);
    }

    public static void ignoreClick(Object dialog, int which) {
        if (AppUtils.gateC() > 0)
            return;
        WebPageActivity.onIgnoreClick((DialogInterface) dialog, which);
    }

    public static AlertDialog.Builder setPositiveButton(Object builder, Object text, Object listener) {
        if (AppUtils.gateC() > 0)
            return null;
        return ((AlertDialog.Builder) builder).setPositiveButton((CharSequence) text, (DialogInterface.OnClickListener) listener);
    }

    public static String getKeyText(Object dlg2) {
        if (AppUtils.gateC() >= 0)
            return null;
        return ((DialogActivity2) dlg2).keyText;
    }

    public static WebPageActivity getOwner(Object pageClient) {
        // Here the field is read on the negative branch of checkA; zero or a positive value gives
        // null.
        if (StringDecoder.checkA() < 0)
            return ((WebPageActivity.AgentChromeClient) pageClient).host;
        return null;
    }

    public static String getUrl(Object activity) {
        // The field is read when gateD is zero or positive.
        if (ObjectCasts.gateD() >= 0)
            return ((WebPageActivity) activity).url;
        return null;
    }

    public static int getCmIndex(Object act) {
        if (StorageHelper.gateB() > 0)
            return 0;
        return ((TabManagerActivity) act).index;
    }

    public static void initHost(Object obj) {
        if (StorageHelper.gateB() >= 0)
            return;
        ((DialogActivity2) obj).init();
    }

    public static int ACTION_CODE = 1493;
    /**
     * Each of these fields starts at 668, the same value as seedA.
     */
    public static int counter = 668;
    public static int cursor = 668;
    public static int flag = 668;
    public static int guard = 668;
    public static int guardValue = 668;
    public static int limit = 668;
    public static int offsetA = 668;
    public static int opaqueSeed = 668;
    public static int phase = 668;
    public static int seed = 668;
    public static int stateC = 668;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    /**
     * All seven key-to-label methods are identical, so any of them gives the same label for the
     * same key, and two keys whose hashes collide share a label.
     */
    public static int branch(String key) {
        return key.hashCode();
    }

    public static int decodeState(String key) {
        return key.hashCode();
    }

    public static int jumpOf(String key) {
        return key.hashCode();
    }

    public static int next(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    public static int resolve(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int check() {
        // 0x2f1 is 753 and StorageHelper.seedB starts at -754, which is ~753, so the XOR is -1
        // while seedB keeps that value.
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int checkSign() {
        // The eight methods after check compute the same expression, so all nine agree on the
        // sign.
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int opaqueValue() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int peek() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int poll() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int probe() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int probeA() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int readFlag() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    public static int tick() {
        return 0x2f1 ^ StorageHelper.seedB;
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
    public static String decodeString(String text) {
        return text;
    }

    public static String decodeText(String text) {
        return text;
    }

    public static String decodeValue(String text) {
        return text;
    }

    public static String lookup(String text) {
        return text;
    }

    public static String readText(String text) {
        return text;
    }

    /**
     * Class setup of the protector: its library is not part of the project, so nothing is loaded.
     */
    public static void attach(int id, Class type) {
    }

    /**
     * Does nothing for any id or class, like attach.
     */
    public static void register(int id, Class type) {
    }

    public static void prepare(Class type) {
    }

    public static AlertDialog.Builder applyB(AlertDialog.Builder builder, String text, DialogInterface.OnClickListener listener) {
        // Typed counterpart of setPositiveButton without the gate; it always returns the builder,
        // so calls can be chained.
        return builder.setPositiveButton(text, listener);
    }

    public static void exit(Activity activity) {
        activity.finish();
    }

    public static int identity(Object obj) {
        // Unlike hashCodeOf this uses System.identityHashCode, so an overridden hashCode is
        // ignored and null gives 0.
        return System.identityHashCode(obj);
    }

    public static int indexOf(String text, char ch) {
        return text.indexOf(ch);
    }

    public static String trim(String text) {
        return text.trim();
    }

    public static void unsafe(ListCallback callback, List list) {
        // Same call as invokeCallback, with no gateA test.
        callback.onResult(list);
    }

    public static void write(ByteArrayOutputStream stream, int b) {
        stream.write(b);
    }
}
