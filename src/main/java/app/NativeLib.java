/*
 * Declares four native entry points implemented outside Java; when the class initializes, its
 * static block first passes AppUtils.loadKey a value derived from AppUtils.keyBase.
 */
package app;

import app.ui.AppUtils;

public class NativeLib {
    public static int seed = -160;

    static {
        AppUtils.loadKey((AppUtils.keyBase) ^ 0xfffffd6c);
    }

    public static native String _ۣ۟ۡۢۨ(short[] data, int offset, int length, int key);

    public static native String _۟ۢۡۢۨ(String text);

    public static native int _ۣۦۦۤ();

    public static native int _ۧۡ۠(Object obj);
}
