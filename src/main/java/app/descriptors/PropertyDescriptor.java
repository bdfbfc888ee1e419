package app.descriptors;

/**
 * Flags shared by every property kind. The nested Accessor gives getters and setters the
 * FunctionDescriptor flags.
 */
public interface PropertyDescriptor extends kotlin.reflect.KCallable {
    /**
     * Whether this property is a <code>const val</code>.
     */
    boolean isConst();

    /**
     * Whether this property is <code>lateinit</code>.
     *
     * @return true if the property is <code>lateinit</code>. False otherwise.
     */
    boolean isLateinit();

    /**
     * Accessor function of a property.
     */
    interface Accessor extends FunctionDescriptor {
    }
}
