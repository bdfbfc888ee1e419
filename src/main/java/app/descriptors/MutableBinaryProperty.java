package app.descriptors;

import app.function.Function3;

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
    interface BinarySetter extends Callable2, Function3 {
    }
}
