package trim;

/**
 * Told the range (milliseconds) the user picked in the trimmer; finished is the trimming mode the
 * screen passes on.
 */
public interface OnTrimVideoListener {

    void onTrimVideo(long from, long to, boolean finished);

    default void onTrim(long from, long to, boolean finished) {
        onTrimVideo(from, to, finished);
    }
}
