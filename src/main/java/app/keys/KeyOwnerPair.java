/*
 * Pairs a key with its owner, plus an active flag that starts true and is volatile so changes are
 * visible across threads.
 */
package app.keys;

public final class KeyOwnerPair {

    public final Object key;
    public final KeyOwner owner;
    public volatile boolean active;

    public KeyOwnerPair(Object key, KeyOwner owner) {
        this.key = key;
        this.owner = owner;
        this.active = true;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof KeyOwnerPair) {
            KeyOwnerPair other = (KeyOwnerPair) o;
            // The key is compared by identity, while the owner is compared by equals.
            result = this.key == other.key && this.owner.equals(other.owner);
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Sums the key's hash with the owner's hashKey hash.
        return key.hashCode() + owner.hashKey.hashCode();
    }
}
