/*
 * Caches one LoadPath per combination of data, resource and transcode classes. A looked-up triple
 * with no result is stored as the shared EMPTY placeholder. As a result, get returns null for a
 * triple never stored, and isEmptyEntry recognises a stored miss. get builds a key, reads the map
 * under its lock, then parks the key in lastKey so the next obtainKey reuses it instead of
 * allocating. put always allocates its own key, because the reusable lookup key is mutated on
 * every lookup and must not end up inside the map.
 */
package app.registry;

import androidx.collection.ArrayMap;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import com.bumptech.glide.load.resource.transcode.UnitTranscoder;

import com.bumptech.glide.util.MultiClassKey;

import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;

public class ClassTripleCache {
    // Placeholder stored for class triples that were looked up but have no result.
    public static final LoadPath EMPTY =
            new LoadPath(
                    Object.class,
                    Object.class,
                    Object.class,
                    Collections.singletonList(
                            new DecodePath(
                                    Object.class,
                                    Object.class,
                                    Object.class,
                                    Collections.emptyList(),
                                    new UnitTranscoder(),
                                    null)),
                    null);

    /**
     * Every read and write synchronizes on this map itself.
     */
    public final ArrayMap<MultiClassKey, LoadPath> cache = new ArrayMap<>();
    /**
     * Holds at most one spare key. It is null while a lookup is using it.
     */
    public final AtomicReference<MultiClassKey> lastKey = new AtomicReference<>();

    public LoadPath get(Class dataClass, Class resourceClass, Class transcodeClass) {
        MultiClassKey key = obtainKey(dataClass, resourceClass, transcodeClass);
        final LoadPath result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The key is handed back only after the map read is done, so it is not mutated while still
        // in use as a lookup key.
        lastKey.set(key);
        return result;
    }

    // Reuses the key of the previous lookup instead of allocating a new one.
    public final MultiClassKey obtainKey(Class dataClass, Class resourceClass, Class transcodeClass) {
        // getAndSet(null) gives the spare key to one caller only. A concurrent caller sees null
        // and allocates its own, so two threads never share a key object.
        MultiClassKey key = lastKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey();
        }
        key.set(dataClass, resourceClass, transcodeClass);
        return key;
    }


    /**
     * Relies on LoadPath equality with the shared placeholder; an entry stored by put for a null
     * result is that exact instance.
     */
    public boolean isEmptyEntry(LoadPath result) {
        return EMPTY.equals(result);
    }

    public void put(Class dataClass, Class resourceClass, Class transcodeClass,
                    LoadPath result) {
        synchronized (cache) {
            // A null result is stored as EMPTY, so the triple still counts as looked up.
            cache.put(
                    new MultiClassKey(dataClass, resourceClass, transcodeClass),
                    result == null ? EMPTY : result);
        }
    }
}
