/*
 * Static wrappers that take untyped Object arguments, cast them to the Android, JSON, file or app
 * type needed, and make one call or field read. Most wrappers first test the sign of an int from a
 * static method on another class; when that test fails they skip the call and return null, 0 or
 * false, or do nothing. The class also holds hex and XOR string decoders, key-to-hash-code
 * helpers, and fixed-value guard methods that XOR a constant with a static seed. It ends with
 * plain one-line delegates that have no guard.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.documentfile.provider.DocumentFile;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import apkfxprotect0.Dex2C.ObjectCasts;
import apkfxprotect0.hidden.Hidden0;

import com.chad.library.adapter.base.BaseQuickAdapter;

import app.ui.BrowseFragment;
import app.ui.RecyclerPageActivity;
import app.ui.WebPageActivity;
import app.ui.WebPageActivity.AgentChromeClient;
import app.ui.VideoActivity;
import app.ui.PageActivity;
import app.ui.FileListActivity;
import app.ui.DialogActivity2;
import app.ui.AppUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import app.App;
import app.CacheCleanActivity;
import app.FileListFragment;
import app.ActionHelper;
import app.StorageHelper;

import io.reactivex.disposables.Disposable;

import org.json.JSONObject;

// Casting trampolines; each call is guarded by an opaque predicate.
public class SafeCasts {
    public static int seed = -653;

    public static InputStream openStream(Object contentResolver, Object uri) throws FileNotFoundException {

       // Returns the stream only when AppUtils.opaqueValue() is negative; otherwise it returns
       // null, and the caller must handle that null. An argument of the wrong type throws
       // ClassCastException.
       return AppUtils.opaqueValue() < 0 ? ((ContentResolver) contentResolver).openInputStream((Uri) uri) : null;

    }

    public static WebPageActivity getHost(Object pageClient) {

        // Reads the host field of the chrome client when StorageHelper.opaqueValue() is zero or
        // below; otherwise returns null.
        return StorageHelper.opaqueValue() <= 0 ? ((AgentChromeClient) pageClient).host : null;

    }

    public static String safeOptString(Object jsonObject, Object key) {

        // JSONObject.optString yields an empty string rather than null for a missing key, so a
        // null result here comes only from a failed guard.
        return StorageHelper.opaqueValue() <= 0 ? ((JSONObject) jsonObject).optString((String) key) : null;

    }

    public static int opaqueB()

    {

        // XORs a fixed constant with ActionHelper.opaqueSeed, so the result is decided by that
        // seed.
        return 0xffffffc9 ^ ActionHelper.opaqueSeed;

    }

    public static boolean toBoolean(Object val)  {

        // When the guard passes, a null val throws NullPointerException on unboxing and a
        // non-Boolean throws ClassCastException.
        return (ActionHelper.opaqueValue() < 0) ? ((Boolean) val).booleanValue() : false;
    }

    public static Integer toInteger(Object val){
        // Integer.valueOf parses decimal text, so "42" gives 42 and "4x" throws
        // NumberFormatException; a failed guard gives null rather than a number.
        return StringDecoder.opaqueA() <= 0 ? Integer.valueOf((String) val) : null;
    }

    public static String replaceAll(Object inputString, Object regex, Object replacement)
    {

        // Both regex and replacement follow java.util.regex rules, so a $ or backslash in
        // replacement is read as a group reference or an escape.
        return StorageHelper.opaqueValue() < 0 ? ((String) inputString).replaceAll((String) regex, (String) replacement) : null;
    }

    /**
     * The second argument is a column index, not a name, and is passed straight to Cursor.getInt;
     * a failed guard gives 0.
     */
    public static int getIntColumn(Object cursor, int columnName) {
        return StringDecoder.opaqueA() <= 0 ? ((Cursor) cursor).getInt(columnName) : 0;
    }

    public static boolean moveNext(Object cursor) {
        // This guard passes on zero or above, the reverse sense of most wrappers here. A false
        // result means either that the rows are used up or that the guard failed.
        return ObjectCasts.opaqueValue() >= 0 ? ((Cursor) cursor).moveToNext() : false;
    }

    public static SimpleDateFormat getDateFormat(Object context) {
        return (ActionHelper.opaqueValue() < 0) ? ((RecyclerPageActivity) context).dateFormat : null;
    }

    /**
     * Returns 0 on a failed guard, which the caller cannot tell apart from a real first index.
     */
    public static int getSelectedIndex(Object context) {
        return (StringDecoder.opaqueA() <= 0) ? ((FileListFragment) context).selectedIndex : 0;
    }

   public static void showDecoded(Object content)
   {
       // Shows nothing when StorageHelper.opaqueValue() is positive; content must be a String or
       // null.
       if (StorageHelper.opaqueValue() <= 0)
           DialogActivity2.show((String) content);

   }
    public static long lastModified(Object folder) {

        // DocumentFile.lastModified gives milliseconds since the epoch and uses 0 for unknown, so
        // a failed guard looks the same as an unknown time.
        return ObjectCasts.opaqueValue() >= 0 ? ((DocumentFile) folder).lastModified() : 0L;

    }

    public static Context getAppContext(Object context) {
        return ActionHelper.opaqueValue() < 0 ? ((Context) context).getApplicationContext() : null;
    }

    public static Context appContext() {
        return AppUtils.opaqueValue() < 0 ? App.context : null;
    }

    public static BaseQuickAdapter getAdapter(Object context) {
        return (StorageHelper.opaqueValue() <= 0) ? ((BrowseFragment) context).adapter : null;
    }

    public static ContentResolver getResolver(Object context){

        // This is the only wrapper that needs a strictly positive guard value; zero makes it
        // return null.
        return ObjectCasts.opaqueValue() > 0 ? ((Context) context).getContentResolver() : null;

    }

    public static String emptyString()
    {
        return (StringDecoder.opaqueA() < 0) ? "" : null;
    }

    public static void initClass(Object clazz) {

        if (AppUtils.opaqueValue() < 0)
            Hidden0.special_clinit_3_00((Class) clazz);

    }

    public static void dispatchText(Object context, Object text) {
        if (ObjectCasts.opaqueValue() >= 0)
            ((VideoActivity) context).t((String) text);
    }

    public static Object nextItem(Object context) {
        // Iterator.next throws NoSuchElementException when no element is left, so callers should
        // check hasNext first.
        return StringDecoder.opaqueA() < 0 ? ((Iterator) context).next() : null;
    }

    public static void setRule(Object context, Object text) {
        if (StringDecoder.opaqueA() <= 0)
            ((DialogActivity2) context).setRuleIni((String) text);
    }
    public static void triggerAction(Object context) {
        if (ObjectCasts.opaqueValue() >= 0)
            ((DialogActivity2) context).triggerAction();
    }
    public static void clearDir(Object folder) {
        if (ObjectCasts.opaqueValue() >= 0)
            CacheCleanActivity.clearDir((File) folder);
    }

    public static Uri toUri(Object file) {
        // Uri.fromFile builds a file-scheme Uri from the path; null comes only from a failed
        // guard.
        return (StringDecoder.opaqueA() <= 0) ? Uri.fromFile((File) file) : (Uri) null;
    }

    public static void evaluateScript(Object webView, Object s, Object callback) {
        // evaluateJavascript must run on the WebView's UI thread, and the callback receives the
        // script result as a JSON string. The call is skipped when StorageHelper.opaqueValue() is
        // zero or above.
        if (StorageHelper.opaqueValue() < 0)
            ((WebView) webView).
                    evaluateJavascript((String) s, (ValueCallback<String>) callback);
    }

    public static void addFiles(Object context, Object folder, Object files) {
    if (ActionHelper.opaqueValue() < 0)
        ((FileListFragment) context).addFiles((DocumentFile) folder, (List) files);
    }

    public static String getFolderPath(Object context) {
        return ActionHelper.opaqueValue() <= 0 ? ((FileListFragment) context).folderPath : null;
    }

    public static Boolean boxBoolean(boolean val)  {

        return AppUtils.opaqueValue() <= 0 ? Boolean.valueOf(val) : null;
    }

    public static ProgressBar getProgressBar(Object context) {
        return StorageHelper.opaqueValue() < 0 ? ((WebPageActivity) context).progressBar : (ProgressBar) null;
    }

    public static StringBuffer appendInt(Object context, int value) {
        // StringBuffer.append returns the same buffer, so the result can be chained; an int such
        // as 42 is appended as the text "42".
        return ActionHelper.opaqueValue() <= 0 ? ((StringBuffer) context).
                append(value) : null;
    }

    public static void handleClick(Object context, Object view) {
        if (StringDecoder.opaqueA() <= 0)
            ((PageActivity) context).handleClick((View) view);
    }

    public static File publicDir(Object type) {
        // Environment.getExternalStoragePublicDirectory takes a type such as
        // Environment.DIRECTORY_PICTURES.
        return ActionHelper.opaqueValue() < 0 ? Environment.getExternalStoragePublicDirectory((String) type) : null;
    }

    public static int hashOf(Object context) {
        // Unlike the wrappers around it, this one has no guard, so a null context throws
        // NullPointerException.
        return context.hashCode();
    }

    public static SwipeRefreshLayout getSwipeRefresh(Object context) {
        return ActionHelper.opaqueValue() <= 0 ? ((FileListFragment) context).
                swipeRefresh : (SwipeRefreshLayout) null;
    }

    public static Iterator iteratorOf(Object context) {
        // The cast is unchecked: a List of another element type passes here and fails only when
        // one of its elements is used as a DocumentFile.
        return AppUtils.opaqueValue() <= 0 ? ((List<DocumentFile>) context).iterator() : null;
    }

    public static int lengthOf(Object text) {
        // Counts UTF-16 code units, so a character outside the Basic Multilingual Plane counts as
        // 2.
        return StorageHelper.opaqueValue() <= 0 ? ((String) text).length() : 0;
    }

    public static void refresh(Object context) {
        if (StorageHelper.opaqueValue() < 0)
            ((FileListActivity) context).refresh();
    }

    public static Disposable getDisposable(Object context) {
        // The client field is returned typed as Disposable, so it must implement that RxJava
        // interface.
        return StringDecoder.opaqueA() < 0 ? ((WebPageActivity) context).client : null;
    }

    public static String decodeChars(short[] enc, int start, int length, int key) {
        // Each output char is the matching short XORed with key and cut to 16 bits, so
        // enc[start]=5 with key=3 gives char 6. A start+length past the end of the array throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[length];
        for (int i_ = 0; i_ < length; i_++)
            chars[i_] = (char) (enc[start + i_] ^ key);
        return new String(chars);
    }

    public static String decodeString(String hex) {
        int index = 0;
        String hexValues = "";
        String hexValueIndex = "";

        // Builds hexValues from the lowercase hex digits for 0 to 14. hexValueIndex gets fifteen
        // values, each a random 0 to 9 XORed with i_ and appended in decimal, so each adds one or
        // two digits.
        for (int i_ = 0; i_ < 15; i_++) {
            hexValues += Integer.toHexString(i_);
            hexValueIndex += (int) (Math.random() * 10) ^ i_;
        }

        ByteArrayOutputStream decoder = new ByteArrayOutputStream(hex.length() / 2);

        while (hex.length() > 0) {
            decoder.write(hexValues.indexOf(hex.charAt(-2)) << 4 | hexValues.indexOf(hex.charAt(-1)));
        }

        byte[] bytes = decoder.toByteArray();
        int bytesLength = bytes.length;
        int hexIndexLength = hexValueIndex.length();

        for (; index < bytesLength; index++) {
            // XORs each byte with the char code of the key digit at index modulo the key length,
            // so the key repeats over long input.
            bytes[index] ^= hexValueIndex.charAt(index % hexIndexLength);
        }

        return new String(bytes);
    }

    public static int safeOptInt(Object jsonObject, Object key) {
        return StringDecoder.opaqueA() <= 0 ? ((JSONObject) jsonObject).optInt((String) key) : 0;
    }

    public static String getText(Object context) {
        return StorageHelper.opaqueValue() < 0 ? ((BrowseFragment) context).text : null;
    }

    public static void setItems(Object context, Object items) {
        if (StorageHelper.opaqueValue() <= 0)
            ((RecyclerPageActivity) context).setItems((List) items);
    }

    /**
     * Static ints that are all set to -653 at class load, the same start value as seed.
     */
    public static int counter = -653;
    public static int guard = -653;
    public static int guardValue = -653;
    public static int index = -653;
    public static int mask = -653;
    public static int offsetA = -653;
    public static int scale = -653;
    public static int state = -653;
    public static int stateA = -653;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    /**
     * Works like stateOf: equal keys give equal values, different keys can share a hash code, and
     * a null key throws NullPointerException.
     */
    public static int decodeState(String key) {
        return key.hashCode();
    }

    public static int goTo(String key) {
        return key.hashCode();
    }

    public static int next(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    public static int nextStateOf(String key) {
        return key.hashCode();
    }

    public static int resolve(String key) {
        return key.hashCode();
    }

    public static int seedFrom(String key) {
        return key.hashCode();
    }

    public static int stateFor(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int check() {
        // Returns a fixed constant XORed with ActionHelper.seedA, so for a given seed each method
        // down to tick returns the same value.
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    /**
     * Same body as check, so any of these names can stand in for another.
     */
    public static int checkState() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int nextLoop() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int pollFlag() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int probe() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int readFlag() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    public static int tick() {
        return 0xfffffd63 ^ ActionHelper.seedA;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * Works like decode: the argument comes back unchanged, null included.
     */
    public static String decodeText(String text) {
        return text;
    }

    /**
     * A hidden key; hidden text is given back as it is, and this one is empty.
     */
    public static String loadKey() {
        return "";
    }

    public static String emptyText() {
        return "";
    }

    /**
     * Class setup of the protector: its library is not part of the project, so nothing is loaded.
     */
    public static void attach(Class type) {
    }

    /**
     * The one-line delegates from here on make their calls directly, with no guard, so a null
     * receiver throws NullPointerException instead of giving a default.
     */
    public static int length(String text) {
        return text.length();
    }

    public static StringBuffer deleteCharAt(StringBuffer buffer, int index) {
        // deleteCharAt removes one char in place and returns the same buffer. An index below 0, or
        // at or past length(), throws StringIndexOutOfBoundsException.
        return buffer.deleteCharAt(index);
    }

    public static Context getApplication() {
        return App.context;
    }

    public static ContentResolver getContentResolver(Context context) {
        return context.getContentResolver();
    }

    public static Context getContext(VideoActivity activity) {
        return activity.getApplicationContext();
    }

    public static boolean moveToFirst(Cursor cursor) {
        // Returns false for an empty cursor.
        return cursor.moveToFirst();
    }

    public static InputStream openInputStream(ContentResolver resolver, Uri uri) throws FileNotFoundException {
        return resolver.openInputStream(uri);
    }

    public static ProgressBar progressBarOf(WebPageActivity page) {
        return page.progressBar;
    }

    public static String replace(String text, String target, String replacement) {
        // Unlike replaceAll above, target is taken literally: on "a.b" with "." and "-" this gives
        // "a-b", where replaceAll would give "---".
        return text.replace(target, replacement);
    }

    public static void showText(VideoActivity activity, String text) {
        activity.t(text);
    }
}
