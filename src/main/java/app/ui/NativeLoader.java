package app.ui;

import app.StorageHelper;

/**
 * Native binding and flow helpers of the protected classes in this package.
 */
public class NativeLoader {
    public static int guard = -729;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int nextState(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int probe() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String unpack(String text) {
        return text;
    }

    /**
     * Native binding of a protected class: the protector's library is not part of the project,
     * so nothing is loaded.
     */
    public static void register(int id) {
    }

    public static void registerNatives(int id) {
    }
}
