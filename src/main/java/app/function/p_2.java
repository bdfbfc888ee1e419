package app.function;

/**
 * Declares invoke with two arguments on top of kotlin.Function.
 */
public interface p_2 extends kotlin.Function {
    Object invoke(Object p0, Object p1);
}
