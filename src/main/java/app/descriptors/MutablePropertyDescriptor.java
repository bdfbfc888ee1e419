package app.descriptors;

import kotlin.jvm.functions.Function1;
import kotlin.reflect.KMutableProperty;

/**
 * Property with no receivers. Its setter takes only the new value, hence Function1.
 */
public interface MutablePropertyDescriptor extends SimpleProperty, PropertyDescriptor {

    SimpleSetter getSetter();

    /**
     * Represents the setter of a property with no arguments.
     */
    interface SimpleSetter extends KMutableProperty.Setter, Function1 {
    }
}
