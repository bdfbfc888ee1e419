package app.util.range;

import java.util.NoSuchElementException;

import kotlin.collections.IntIterator;

/**
 * An iterator over a progression of values of type `Int`.
 * @property step the number by which the value is incremented on each step.
 */
public final class IntRangeIterator extends IntIterator {
    public int first;
    public final int step;
    public final int last;
    public boolean next;

    public IntRangeIterator(int first, int last, int step) {
        this.step = step;
        this.last = last;
        boolean hasElements = true;
        // Empty when the bounds run against the step; then first is set to last and next starts
        // false.
        if (step <= 0 ? first < last : first > last) {
            hasElements = false;
        }
        this.next = hasElements;
        this.first = !hasElements ? last : first;
    }

    @Override
    public boolean hasNext() {
        return this.next;
    }

    @Override
    public int nextInt() {
        int value = this.first;
        // last must be reachable from first by whole steps: reaching it clears next instead of
        // stepping past. E.g. 1..5 step 2 yields 1, 3, 5.
        if (value == this.last) {
            if (this.next) {
                this.next = false;
            } else {
                throw new NoSuchElementException();
            }
        } else {
            this.first = this.step + value;
        }
        return value;
    }
}
