package core.app.main.feature.parse.shortvideo.event;

/**
 * Posted to switch the short-video parse to its third interface.
 */
public class ParseSettingEvent {
}
