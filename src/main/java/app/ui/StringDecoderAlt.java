/*
 * Static holder of a guard starting at -4 and of native routines, plus one Java routine that turns
 * part of a short table into a String.
 */
package app.ui;

import unnamed.SafeCasts;

public class StringDecoderAlt {
public static int guard = -4;public static native int _ۧۢ۟ۤ();

    static {
        NativeLoader.register(SafeCasts.guard ^ 0xfffffd1f);
    }

    public static native String _۟۟ۤۥۦ(short[] values, int offset, int count, int key);
    public static native int _ۧۥۡ۠(Object target);
    public static native String ۦۣۦۥ(String text);

    /**
     * Hidden text tables are given back as the chars they hold.
     */
    public static String decodeChars(short[] values, int offset, int count, int key) {
        // Each short is cast straight to a char with its 16 bits kept, so 65 becomes 'A'; count
        // zero returns an empty string, and offset + count past the table end throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = (char) values[offset + i];
        }
        return new String(chars);
    }
}
