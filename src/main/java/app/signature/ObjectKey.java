/*
 * Wraps any non-null object as a Glide key whose equality and hash follow the wrapped object and
 * whose digest input is its toString text in the key charset.
 */
package app.signature;

import java.security.MessageDigest;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Key;

public final class ObjectKey implements Key {

    public final Object wrappedObject;

    public ObjectKey(Object wrappedObject) {
        // Rejecting null here lets every later method call the wrapped object directly.
        this.wrappedObject = Preconditions.checkNotNull(wrappedObject);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Two objects that are not equal but print the same text give the same disk cache digest.
        messageDigest.update(wrappedObject.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ObjectKey) {
            ObjectKey other = (ObjectKey) o;
            return this.wrappedObject.equals(other.wrappedObject);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return wrappedObject.hashCode();
    }

    @Override
    public String toString() {
        return "ObjectKey{" + "object=" + wrappedObject + '}';
    }
}
