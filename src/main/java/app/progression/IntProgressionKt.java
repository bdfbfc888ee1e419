/*
 * Computes the last value an arithmetic progression from start toward end actually reaches, using
 * a modulo whose result is never negative.
 */
package app.progression;

public abstract class IntProgressionKt {
    public static final int differenceModulo(int a, int b, int c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final int mod(int a, int b) {
        // Java's % keeps the sign of the dividend, so -3 % 5 is -3, and adding b turns it into 2.
        int mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }

    public static final int getProgressionLastElement(int start, int end, int step) {
        if (step > 0) {

            // With start 1, end 10 and step 4: differenceModulo(10, 1, 4) = mod(2 - 1, 4) = 1, and
            // 10 - 1 = 9. This matches the sequence 1, 5, 9.
            return start < end ? end - differenceModulo(end, start, step) : end;
        } else if (step < 0) {

            return start > end ? end + differenceModulo(start, end, -step) : end;
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }
}
