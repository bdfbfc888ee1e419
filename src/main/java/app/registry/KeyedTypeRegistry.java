/*
 * Holds decoders grouped in named buckets and answers which decoders, or which resource classes,
 * fit a data class and a wanted resource class. keys fixes the bucket order. Each query walks the
 * buckets in that order and each bucket's entries in registration order, so earlier keys and
 * earlier registrations come first. setKeyOrder moves the listed keys to the front and keeps every
 * other known key after them in its previous order. Every method synchronizes on the registry
 * instance.
 */
package app.registry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.bumptech.glide.load.ResourceDecoder;

public class KeyedTypeRegistry {

    public final List<String> keys = new ArrayList<>();
    /**
     * A key can be present in keys without a bucket here, because setKeyOrder adds keys without
     * creating buckets. Queries skip such keys.
     */
    public final Map<String, List<KeyedTypeEntry>> buckets = new HashMap<>();

    public synchronized void register(String key, ResourceDecoder factory, Class dataClass, Class resourceClass) {
        bucket(key).add(new KeyedTypeEntry(dataClass, resourceClass, factory));
    }

    /**
     * Returns an empty list when nothing matches, never null.
     */
    public synchronized List getFactories(Class dataClass, Class resourceClass) {
        List<ResourceDecoder> factories = new ArrayList<>();
        for (String key : keys) {
            List<KeyedTypeEntry> list = buckets.get(key);
            if (list != null) {
                for (KeyedTypeEntry entry : list) {
                    if (entry.matches(dataClass, resourceClass)) {
                        factories.add(entry.factory);
                    }
                }
            }
        }

        return factories;
    }

    /**
     * Creates the bucket on first use and appends its key to the end of the order. The contains
     * check is a linear scan over keys.
     */
    public final synchronized List bucket(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List bucket = buckets.get(key);
        if (bucket == null) {
            bucket = new ArrayList();
            buckets.put(key, bucket);
        }

        return bucket;
    }

    /**
     * Each matching resource type appears once, at the position of its first match.
     */
    public synchronized List getTypes(Class dataClass, Class ressourceClass) {
        List<Class> resourceClasses = new ArrayList<>();
        for (String key : keys) {
            List bucket = buckets.get(key);
            if (bucket != null) {
                for (Object b : bucket) {
                    KeyedTypeEntry entry = (KeyedTypeEntry) b;
                    if (entry.matches(dataClass, ressourceClass)
                            && !resourceClasses.contains(entry.resourceType)) {
                        resourceClasses.add(entry.resourceType);
                    }
                }
            }
        }

        return resourceClasses;
    }

    /**
     * For keys [a, b, c], setKeyOrder([c, x]) leaves [c, x, a, b]. The unknown x is kept in the
     * order, and a and b keep their relative order.
     */
    public synchronized void setKeyOrder(List<String> keyList) {
        List<String> orderedKeys = new ArrayList<>(keys);
        keys.clear();
        for (String key : keyList) {
            keys.add(key);
        }

        for (String key : orderedKeys) {
            if (!keyList.contains(key)) {
                keys.add(key);
            }
        }
    }

    public static class KeyedTypeEntry {

        public final Class dataType;

        public final Class resourceType;

        public final ResourceDecoder factory;

        public KeyedTypeEntry(Class dataType, Class resourceType, ResourceDecoder factory) {
            this.dataType = dataType;
            this.resourceType = resourceType;
            this.factory = factory;
        }

        public boolean matches(Class dataClass, Class resourceClass) {
            // The entry matches when its data type is the requested data class or a supertype of
            // it, and its resource type is the requested resource class or a subtype of it. For
            // example, an entry for (Object, Bitmap) fits a request for (InputStream, Object).
            return dataType.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(resourceType);
        }
    }

}
