package reflect;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Member;
import java.lang.reflect.Modifier;

public abstract class ReflectionUtils {

    /**
     * True if none of public, private or protected is set.
     */
    public static boolean isPackagePrivate(int modifiers) {
        // Mask 7 is PUBLIC(1) | PRIVATE(2) | PROTECTED(4) from java.lang.reflect.Modifier.
        return (modifiers & 7) == 0;
    }

    /**
     * Makes a public member of a package-private class accessible.
     * @param member the member to make accessible
     */
    public static void makeAccessible(AccessibleObject member) {
        // Null or already accessible members return at once.
        if (member == null || member.isAccessible()) return;
        Member m = (Member)member;
        // Only public members declared in a package-private class are changed.
        if (Modifier.isPublic(m.getModifiers()) &&
                isPackagePrivate(m.getDeclaringClass().getModifiers())) {
            // A SecurityException is swallowed and the member stays inaccessible.
            try {
                member.setAccessible(true);
            } catch (SecurityException e) {
                // ignored
            }
        }
    }

}
