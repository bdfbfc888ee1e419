package app.function;

/**
 * Declares no members of its own; only extends j7.a_2.
 */
public interface v_2 extends j7.a_2 {
}
