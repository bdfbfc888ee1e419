package app.descriptors;

import app.function.Function1;

/**
 * Property with no receivers. Its setter takes only the new value, hence Function1.
 */
public interface MutablePropertyDescriptor extends SimpleProperty, PropertyDescriptor {

    SimpleSetter getSetter();

    /**
     * Represents the setter of a property with no arguments.
     */
    interface SimpleSetter extends Callable2, Function1 {
    }
}
