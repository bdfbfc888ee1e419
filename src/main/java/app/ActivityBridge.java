package app;

/**
 * One-line bridges from the protected TabManagerActivity to its own fields and calls.
 */
public class ActivityBridge {
    public static int mask = 668;

    public static int requestCode(TabManagerActivity activity) {
        return activity.index;
    }

    public static void close(TabManagerActivity activity) {
        activity.finish();
    }
}
