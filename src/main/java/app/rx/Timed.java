/*
 * Pairs a value, which may be null, with a time and a required TimeUnit; equality compares all
 * three.
 */
package app.rx;

import java.util.concurrent.TimeUnit;

import app.utils.Preconditions;

public final class Timed {
    public final Object value;
    public final long time;
    public final TimeUnit unit;

    public Timed(Object value, long time, TimeUnit unit) {
        this.value = value;
        this.time = time;
        // The unit goes through Preconditions.requireNonNull with a message, and equals and
        // hashCode then use it without a null check.
        this.unit = (TimeUnit) Preconditions.requireNonNull(unit, "unit is null");
    }

    public long getTime() {
        return time;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof Timed) {
            Timed o = (Timed) other;

            return Preconditions.equal(value, o.value) && time == o.time && Preconditions.equal(unit, o.unit);
        }
        return false;
    }

    @Override
    public int hashCode() {
        Object v = value;
        int h = v != null ? v.hashCode() : 0;
        // Folds the long time into an int with a shift and an xor; a null value contributes 0
        // above.
        h = h * 31 + (int) (time ^ (time >>> 31));
        return h * 31 + unit.hashCode();
    }

    @Override
    public String toString() {
        return "Timed[time=" + time + ", unit=" + unit + ", value=" + value + "]";
    }
}
