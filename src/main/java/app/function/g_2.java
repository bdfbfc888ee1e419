package app.function;

/**
 * Declares no members of its own; only extends kotlin.Function.
 */
public interface g_2 extends kotlin.Function {
}
