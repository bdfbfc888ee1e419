package w4;

import android.content.res.Resources;

import java.util.Locale;

/**
 * Sizes of the trimmer's thumbnail strip and the time text it shows.
 */
public class TrimUtil {

    private static final float DENSITY = Resources.getSystem().getDisplayMetrics().density;

    /** Where the strip starts (its 35dp margin): the time indicator moves from here. */
    public static final int indicatorOffset = (int) (35 * DENSITY);

    /** One thumbnail of the strip: 39dp wide, 50dp high. */
    public static final int thumbWidth = (int) (39 * DENSITY);
    public static final int thumbHeight = (int) (50 * DENSITY);

    /** Milliseconds as mm:ss. */
    public static String formatTime(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
