package app.function;

/**
 * Declares invoke with two arguments on top of j7.a_2.
 */
public interface p_2 extends j7.a_2 {
    Object invoke(Object p0, Object p1);
}
