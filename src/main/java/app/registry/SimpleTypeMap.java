package app.registry;

import java.util.ArrayList;
import java.util.List;

import w0.g_2;

public class SimpleTypeMap {

    public final List<SimpleTypeEntry> entries = new ArrayList<>();

    /**
     * Registration order sets priority; an earlier entry is never replaced.
     */
    public synchronized void register(Class entryClass, g_2 value) {
        entries.add(new SimpleTypeEntry(entryClass, value));
    }

    /**
     * First entry whose class is entryClass or a supertype wins; null when none match.
     */
    public synchronized g_2 find(Class entryClass) {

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
        public final g_2 value;

        public SimpleTypeEntry(Class type, g_2 value) {
            this.type = type;
            this.value = value;
        }

        public boolean matches(Class otherType) {
            return type.isAssignableFrom(otherType);
        }
    }


}
