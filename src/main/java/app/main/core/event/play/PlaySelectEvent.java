package app.main.core.event.play;

import java.util.ArrayList;

/**
 * The play links found for a film page; one link is played at once.
 */
public class PlaySelectEvent {
    public ArrayList<String> urls;
}
