package a7;

/**
 * Asks the player screen to share the app itself.
 */
public class AppShareEvent {
}
