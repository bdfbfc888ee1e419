/*
 * Property descriptor callable with no arguments, offering a zero-argument getter and delegate
 * lookup.
 */
package app.descriptors;

import kotlin.jvm.functions.Function0;

public interface SimpleProperty extends PropertyDescriptor, Function0 {

    SimpleGetter getGetter();

    interface SimpleGetter extends PropertyDescriptor.Accessor, Function0 {
    }

    Object getDelegate();
}
