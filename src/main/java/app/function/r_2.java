package app.function;

/**
 * Declares invoke with four arguments on top of kotlin.Function.
 */
public interface r_2 extends kotlin.Function {
    Object invoke(Object p0, Object p1, Object p2, Object p3);
}
