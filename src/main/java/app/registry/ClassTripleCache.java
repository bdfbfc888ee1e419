package app.registry;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import k1.g_2;

import s1.h_2;

import y0.i_2;
import y0.s_2;

public class ClassTripleCache {
    // Placeholder stored for class triples that were looked up but have no result.
    public static final s_2 EMPTY =
            new s_2(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new i_2(
                                    Object.class,
                                    Object.class,
                                    Object.class,
                                    Collections.emptyList(),
                                    new g_2(),
                                    null)),
                    null);

    public final ArrayMap<h_2, s_2> cache = new ArrayMap<>();
    public final AtomicReference<h_2> lastKey = new AtomicReference<>();

    /**
     * Null means the triple was never put; EMPTY means it was put with no result; use isEmptyEntry
     * to tell them apart.
     */
    public s_2 get(Class dataClass, Class resourceClass, Class transcodeClass) {
        h_2 key = obtainKey(dataClass, resourceClass, transcodeClass);
        final s_2 result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // Only read keys are recycled; put builds a fresh key because a stored key must never be
        // changed.
        lastKey.set(key);
        return result;
    }

    // Reuses the key of the previous lookup instead of allocating a new one.
    public final h_2 obtainKey(Class dataClass, Class resourceClass, Class transcodeClass) {
        // getAndSet(null) hands the spare key to one caller only, so concurrent lookups never
        // share a key.
        h_2 key = lastKey.getAndSet(null);
        if (key == null) {
            key = new h_2();
        }
        key.a(dataClass, resourceClass, transcodeClass);
        return key;
    }


    public boolean isEmptyEntry(s_2 result) {
        return EMPTY.equals(result);
    }

    public void put(Class dataClass, Class resourceClass, Class transcodeClass,
                    s_2 result) {
        synchronized (cache) {
            // A null result is stored as EMPTY, so a miss is cached too.
            cache.put(
                    new h_2(dataClass, resourceClass, transcodeClass),
                    result == null ? EMPTY : result);
        }
    }
}
