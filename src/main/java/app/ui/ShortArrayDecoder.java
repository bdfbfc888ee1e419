/*
 * Static holder of a mutable guard starting at -368 and of native routines, registered when the
 * class loads.
 */
package app.ui;

import unnamed.SafeCasts;

public class ShortArrayDecoder {
public static int guard = -368;public static native int _ۡ۟ۨ();

    static {
        NativeLoader.register(SafeCasts.guard ^ 0xfffffd12);
    }

    public static native String _۟ۥۨۥ(short[] values, int offset, int count, int key);
    public static native int _ۡۡۨۥ(Object target);
    public static native String ۦۣۡۥ(String text);
}
