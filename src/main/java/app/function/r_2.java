package app.function;

/**
 * Declares invoke with four arguments on top of j7.a_2.
 */
public interface r_2 extends j7.a_2 {
    Object invoke(Object p0, Object p1, Object p2, Object p3);
}
