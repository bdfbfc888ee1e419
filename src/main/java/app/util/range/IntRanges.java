package app.util.range;

import kotlin.ranges.IntRange;

public abstract class IntRanges extends IntRangeBase {

    /**
     * Returns the smaller of two values.
     */
    public static final int minOf(int a, int b) {
        return a < b ? a : b;
    }

    /**
     * Returns the larger of two values.
     */
    public static final int maxOf(int a, int b) {
        return a > b ? a : b;
    }

    /**
     * Creates a range from [start] to the specified [endExclusive] value.
     *
     * The returned range contains [start], but does not contain the specified [endExclusive] value.
     * If [endExclusive] is not above Int.MIN_VALUE, the returned range is empty.
     */
    public static final IntRange rangeUntil(int start, int endExclusive) {
        // endExclusive - 1 would overflow at Integer.MIN_VALUE, so that case returns the empty
        // range. E.g. rangeUntil(0, 3) is 0..2.
        return endExclusive <= Integer.MIN_VALUE ? IntRange.Companion.getEMPTY() : new IntRange(start, endExclusive - 1);
    }

}
