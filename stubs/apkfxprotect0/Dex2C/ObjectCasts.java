// Stands in for apkfxprotect0.Dex2C.ObjectCasts of the APK protector runtime (not served by any registry).
package apkfxprotect0.Dex2C;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import androidx.appcompat.app.AlertDialog;

/**
 * Stand-in for the APK protector's Dex2C runtime class: static state counters, the key-to-case
 * helpers of the flattened control flow, opaque values, string helpers that give back what they
 * are given, and one-line bridges to the framework calls the protected code makes.
 */
public class ObjectCasts {
    public static int castCount = -300;
    public static int castLimit = -300;
    public static int counter = -300;
    public static int counterA = -300;
    public static int guard = -300;
    public static int guardValue = -300;
    public static int keyD = -300;
    public static int offset = -300;
    public static int opaqueSeed = -300;
    public static int seed = -300;
    public static int slotE = -300;
    public static int state = -300;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int decodeState(String key) {
        return key.hashCode();
    }

    public static int jumpIdx(String key) {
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

    public static int stateAt(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int castStep() {
        return 0xfffffed5 ^ keyD;
    }

    public static int check() {
        return 0xfffffed5 ^ keyD;
    }

    public static int gateD() {
        return 0xfffffed5 ^ keyD;
    }

    public static int measure() {
        return 0xfffffed5 ^ keyD;
    }

    public static int opaqueValue() {
        return 0xfffffed5 ^ keyD;
    }

    public static int prepare() {
        return 0x12b ^ keyD;
    }

    public static int probe() {
        return 0xfffffed5 ^ keyD;
    }

    public static int probeE() {
        return 0xfffffed5 ^ keyD;
    }

    public static int readFlag() {
        return 0xfffffed5 ^ keyD;
    }

    public static int resetCounter() {
        return 0xfffffed5 ^ keyD;
    }

    public static int tick() {
        return 0x12b ^ keyD;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String decode(String text) {
        return text;
    }

    public static String decodeKey(String text) {
        return text;
    }

    public static String decodeText(String text) {
        return text;
    }

    public static String decodeValue(String text) {
        return text;
    }

    public static String transform(String text) {
        return text;
    }

    /**
     * Hidden text tables are given back as the chars they hold.
     */
    public static String decode(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    public static String decodeShorts(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    public static String decodeText(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    public static String readName(short[] data, int offset, int length, int key) {
        return new String(charsOf(data, offset, length));
    }

    public static String shortsAt(short[] data, int offset, int length, int key) {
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
     * Class setup of the protector: there is no native library to bind, so nothing happens.
     */
    public static void bind(Class type) {
    }

    public static StringBuilder append(StringBuilder builder, long value) {
        return builder.append(value);
    }

    public static String asString(StringBuilder builder) {
        return builder.toString();
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }

    public static char charAt(String text, int index) {
        return text.charAt(index);
    }

    public static void close(Cursor cursor) {
        cursor.close();
    }

    public static AlertDialog.Builder configure(AlertDialog.Builder builder, String title) {
        return builder.setTitle(title);
    }

    public static String directoryType() {
        return Environment.DIRECTORY_MOVIES;
    }

    public static void finish(Activity activity) {
        activity.finish();
    }

    public static Uri parseData(String text) {
        return Uri.parse(text);
    }

    public static Uri parseUri(String text) {
        return Uri.parse(text);
    }

    public static void printStackTrace(Throwable error) {
        error.printStackTrace();
    }

    public static void startIntent(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
