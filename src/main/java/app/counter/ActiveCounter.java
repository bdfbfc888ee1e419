/*
 * Thread-safe counter of units currently held. add moves current, adds positive amounts to
 * increments, and raises sum to the highest current value seen.
 */
package app.counter;

import java.util.concurrent.atomic.AtomicLong;

public class ActiveCounter
{
    public final AtomicLong sum = new AtomicLong();
    public final AtomicLong current = new AtomicLong();
    public final AtomicLong increments = new AtomicLong();

    public void add(long i)
    {
        long c = current.addAndGet(i);
        if (i > 0)
            increments.addAndGet(i);
        // This keeps sum at the peak: after add(1) twice and then release, current is 1 and sum
        // stays 2.
        org.eclipse.jetty.util.Atomics.updateMax(sum, c);
    }

    public void release()
    {
        add(-1);
    }

    public void acquire()
    {
        add(1);
    }
}
