/*
 * Size-bounded cache that evicts the least recently accessed entries. size is the running sum of
 * sizeOf over stored values, and each put trims back to maxEntrySize. Subclasses may override
 * sizeOf to weight values and entryRemoved to observe evictions and rejections.
 */
package app.memcache;

import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2 implements Cache {
    public final LinkedHashMap map;
    public int size;
    public int maxEntrySize;
    public final int maxSize;

    public LruCache2(int maxSize) {
        this.size = 0;
        // Access order makes get move an entry to the tail, so the head is the eviction candidate.
        this.map = new LinkedHashMap(100, 0.75F, true);
        if (maxSize <= 0) {
            throw new IllegalArgumentException("size <= 0");
        } else {
            this.maxSize = maxSize;
            this.maxEntrySize = maxSize;
        }
    }

    public final void trimToMaxSize() {
        trimToSize(this.maxEntrySize);
    }

    public int sizeOf(Object value) {
        return 1;
    }

    public void entryRemoved(Object key, Object value) {
    }

    public synchronized void trimToSize(int max) {
        while (this.size > max) {
            // Example with maxSize 3: after putting A, B and C and then getting A, putting D
            // raises size to 4 and evicts B.
            Map.Entry toEvict = (Map.Entry) this.map.entrySet().iterator().next();
            Object value = toEvict.getValue();
            this.size -= this.sizeOf(value);
            Object key = toEvict.getKey();
            this.map.remove(key);
            this.entryRemoved(key, value);
        }

    }

    @Override
    public synchronized Object get(Object key) {
        return this.map.get(key);
    }

    @Override
    public synchronized Object put(Object key, Object value) {
        // Values weighing maxEntrySize or more are rejected, and any old mapping for the key is
        // left in place.
        if (this.sizeOf(value) >= this.maxEntrySize) {
            this.entryRemoved(key, value);
            return null;
        } else {
            Object previous = this.map.put(key, value);
            if (value != null) {
                this.size += this.sizeOf(value);
            }

            if (previous != null) {
                this.size -= this.sizeOf(previous);
            }

            this.trimToMaxSize();
            return previous;
        }
    }
}
