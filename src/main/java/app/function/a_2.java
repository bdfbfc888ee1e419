package app.function;

/**
 * Declares invoke with no arguments on top of j7.a_2.
 */
public interface a_2 extends j7.a_2 {
    Object invoke();
}
