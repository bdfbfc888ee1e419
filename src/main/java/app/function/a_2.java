package app.function;

/**
 * Declares invoke with no arguments on top of kotlin.Function.
 */
public interface a_2 extends kotlin.Function {
    Object invoke();
}
