package app.descriptors;

import kotlin.Function;
import kotlin.reflect.KCallable;

public interface FunctionDescriptor extends KCallable, Function {
    /**
     * @return true if the callable function is an inline function
     * Example:
     *   inline fun foo() {} // true
     *   fun foo() {} // false
     */
    boolean isInline();

    /**
     * @return true if the callable function is an infix function
     * Example:
     *   infix fun foo() {} // true
     *   fun foo() {} // false
     */
    boolean isInfix();

    /**
     * @return true if the callable function is an operator
     * Example:
     *   operator  fun foo() {} // true
     *   fun foo() {} // false
     */
    boolean isOperator();

    /**
     * @return true if the callable function is a suspend function
     * Example:
     *   suspend fun foo() {} // true
     *   fun foo() {} // false
     */
    @Override
    boolean isSuspend();

    /**
     * @return true if the callable function is an external function
     * Example:
     *   external fun foo() {} // true
     *   fun foo() {} // false
     */
    boolean isExternal();

}
