package app.function;

/**
 * Declares invoke with one argument on top of j7.a_2.
 */
public interface l_2 extends j7.a_2 {
    Object invoke(Object p0);
}
