package app.descriptors;

import kotlin.jvm.functions.Function2;
import kotlin.reflect.KMutableProperty;

/**
 * Property with one receiver. Its setter takes the receiver and the new value, hence Function2.
 */
public interface MutableUnaryProperty extends UnaryProperty, PropertyDescriptor {

    UnarySetter getSetter();

    /**
     * Represents the setter of a property with one argument.
     */
    interface UnarySetter extends KMutableProperty.Setter, Function2 {
    }

}
