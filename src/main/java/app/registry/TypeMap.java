/*
 * Keeps an ordered list of class-to-encoder entries. find returns the encoder of the first entry
 * whose class is the queried class or a supertype of it, or null when none matches. Registration
 * order decides between overlapping entries, and both methods lock the map instance.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.Encoder;

public class TypeMap {
    public final List<TypeEntry> entries = new ArrayList<>();

    public synchronized void register(Class entryClass, Encoder value) {
        entries.add(new TypeEntry(entryClass, value));
    }

    public synchronized Encoder find(Class entryClass) {
        for (TypeEntry entry : entries) {
            if (entry.matches(entryClass)) {
                return entry.value;
            }
        }

        return null;
    }

    public static final class TypeEntry {
        public final Class type;
        public final Encoder value;

        public TypeEntry(Class type, Encoder value) {
            this.type = type;
            this.value = value;
        }

        public boolean matches(Class otherType) {
            return type.isAssignableFrom(otherType);
        }
    }
}
