// Stands in for apkfxprotect0.Dex2C.StringUnpacker of the APK protector runtime (not served by any registry).
package apkfxprotect0.Dex2C;

/**
 * Stand-in for the APK protector's string unpacker: a state counter, the key-to-case helper and a
 * decoder that gives back what it is given.
 */
public class StringUnpacker {
    public static int guard = -300;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    /**
     * Opaque values of the protected branch tests, each of a fixed sign.
     */
    public static int probe() {
        return 0xfffffed5 ^ ObjectCasts.keyD;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String decode(String text) {
        return text;
    }
}
