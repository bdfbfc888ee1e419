package unnamed;

import app.StorageHelper;

/**
 * State counter and opaque value of the protected flow.
 */
public class StateTable {
    public static int counter = -598;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }

    public static int tick() {
        return 0x2f1 ^ StorageHelper.seedB;
    }
}
