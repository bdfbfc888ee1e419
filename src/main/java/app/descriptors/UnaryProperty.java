/*
 * Property descriptor callable with one receiver, offering a one-argument getter and
 * receiver-based delegate lookup.
 */
package app.descriptors;

import kotlin.jvm.functions.Function1;

public interface UnaryProperty extends PropertyDescriptor, Function1 {

    UnaryGetter getGetter();

    interface UnaryGetter extends PropertyDescriptor.Accessor, Function1 {
    }

    Object getDelegate(Object recv);

}
