package app.descriptors;

import kotlin.jvm.functions.Function3;
import kotlin.reflect.KMutableProperty;

/**
 * Property with two receivers. Its setter takes both receivers plus the new value, hence
 * Function3.
 */
public interface MutableBinaryProperty extends BinaryProperty, PropertyDescriptor {
    /**
     * Returns the setter of the property.
     */
    BinarySetter getSetter();

    /**
     * Represents the setter of a property with two arguments.
     */
    interface BinarySetter extends KMutableProperty.Setter, Function3 {
    }
}
