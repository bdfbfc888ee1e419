package app.signature;

import java.security.MessageDigest;

import s1.i_2;

import w0.b_2;

public final class ObjectKey implements b_2 {

    public final Object wrappedObject;

    public ObjectKey(Object wrappedObject) {
        this.wrappedObject = i_2.d(wrappedObject);
    }

    @Override
    public void b(MessageDigest messageDigest) {
        messageDigest.update(wrappedObject.toString().getBytes(b_2.a));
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
