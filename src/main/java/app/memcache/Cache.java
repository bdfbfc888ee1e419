/*
 * Minimal key-value store contract with put and get by arbitrary object keys.
 */
package app.memcache;

public interface Cache {
    Object put(Object key, Object value);

    Object get(Object key);
}
