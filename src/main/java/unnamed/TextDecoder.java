package unnamed;

import app.StorageHelper;

/**
 * State counter, opaque value and hidden-string helper of the protected flow in app.ui.
 */
public class TextDecoder {
    public static int guard = -653;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int probe() {
        return 0x2f1 ^ StorageHelper.seedB;
    }

    /**
     * Hidden strings are given back as they are.
     */
    public static String reveal(String text) {
        return text;
    }
}
