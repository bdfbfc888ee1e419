package app.function;

/**
 * Declares no members of its own; only extends j7.a_2.
 */
public interface d_2 extends j7.a_2 {
}
