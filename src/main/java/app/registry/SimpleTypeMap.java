/*
 * Maps classes to resource encoders. find returns the encoder of the first registered entry whose
 * class is the queried class or one of its supertypes, and null when none matches. Because the
 * scan stops at the first match in registration order, an earlier broad entry such as Object hides
 * later, narrower ones.
 */
package app.registry;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.load.ResourceEncoder;

public class SimpleTypeMap {

    public final List<SimpleTypeEntry> entries = new ArrayList<>();

    public synchronized void register(Class entryClass, ResourceEncoder value) {
        entries.add(new SimpleTypeEntry(entryClass, value));
    }

    public synchronized ResourceEncoder find(Class entryClass) {

        // Reading the size once is fine here, since register cannot add entries while this
        // synchronized method holds the lock.
        for (int i = 0, size = entries.size(); i < size; i++) {
            SimpleTypeEntry entry = entries.get(i);
            if (entry.matches(entryClass)) {
                return entry.value;
            }
        }


        return null;
    }

    public static final class SimpleTypeEntry {
        public final Class type;
        public final ResourceEncoder value;

        public SimpleTypeEntry(Class type, ResourceEncoder value) {
            this.type = type;
            this.value = value;
        }

        public boolean matches(Class otherType) {
            return type.isAssignableFrom(otherType);
        }
    }


}
