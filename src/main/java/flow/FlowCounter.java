package flow;

/**
 * State counter of the protected flow in app.ui.
 */
public class FlowCounter {
    public static int guard = -594;

    /**
     * The flattened control flow names its next case by a key; the case label is the key's
     * hash code.
     */
    public static int stateOf(String key) {
        return key.hashCode();
    }
}
