package app.function;

/**
 * Declares invoke with three arguments on top of kotlin.Function.
 */
public interface q_2 extends kotlin.Function {
    Object invoke(Object p0, Object p1, Object p2);
}
