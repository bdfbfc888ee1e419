package app.function;

/**
 * Declares invoke with three arguments on top of j7.a_2.
 */
public interface q_2 extends j7.a_2 {
    Object invoke(Object p0, Object p1, Object p2);
}
