package w3;

/**
 * The data row of a game grid section (HxGameSection wraps it); the grid reads no member of it.
 */
public class GameHeader {
}
