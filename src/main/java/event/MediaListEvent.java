package event;

import java.util.ArrayList;

/**
 * The media links found on a page, with the page's title.
 */
public class MediaListEvent {
    public ArrayList<String> list;
    public String title;
}
