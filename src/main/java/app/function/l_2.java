package app.function;

/**
 * Declares invoke with one argument on top of kotlin.Function.
 */
public interface l_2 extends kotlin.Function {
    Object invoke(Object p0);
}
