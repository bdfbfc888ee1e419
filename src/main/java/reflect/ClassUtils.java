/*
 * Gathers every interface a class implements, directly or through its superclasses and
 * superinterfaces, into a list without duplicates; getAllInterfaces returns null for null input.
 */
package reflect;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Collects the interfaces implemented by a class, its superclasses
 * and their superinterfaces.
 */
public abstract class ClassUtils {

    public static List getAllInterfaces(Class clazz) {
        if (clazz == null) {
            return null;
        }
        LinkedHashSet ifcs = new LinkedHashSet();
        collectInterfaces(clazz, ifcs);
        return new ArrayList(ifcs);
    }

    public static void collectInterfaces(Class ifc, HashSet ifcs) {
        while (ifc != null) {
            Class[] is = ifc.getInterfaces();
            for (Class ifcc : is) {
                // Recursion happens only for interfaces not yet seen, so a shared superinterface
                // is walked once; the LinkedHashSet keeps first-seen order.
                if (ifcs.add(ifcc)) {
                    collectInterfaces(ifcc, ifcs);
                }
            }
            ifc = ifc.getSuperclass();
        }
    }
}
