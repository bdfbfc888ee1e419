package app.base.core.util;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Names that search results may not show: a result whose name contains a blocked word is dropped.
 */
public class FilterManager {
    private static final FilterManager INSTANCE = new FilterManager();
    public final Set<String> blockedWords = new LinkedHashSet<>();

    public static FilterManager getInstance() {
        return INSTANCE;
    }

    public boolean isBlocked(String name) {
        if (name == null) {
            return false;
        }
        for (String word : blockedWords) {
            if (!word.isEmpty() && name.contains(word)) {
                return true;
            }
        }
        return false;
    }
}
