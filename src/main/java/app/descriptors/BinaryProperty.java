/*
 * Describes a property read with two receivers, exposing a two-argument getter and delegate
 * lookup.
 */
package app.descriptors;

import kotlin.jvm.functions.Function2;

public interface BinaryProperty extends PropertyDescriptor, Function2 {

    BinaryGetter getGetter();

    interface BinaryGetter extends Function2, PropertyDescriptor.Accessor {
    }

    Object getDelegate(Object recv1, Object recv2);
}
