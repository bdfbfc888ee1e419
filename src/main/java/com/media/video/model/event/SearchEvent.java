package com.media.video.model.event;

/**
 * Posted by the search box; the result lists search for the key.
 */
public class SearchEvent {
    private final String key;

    public SearchEvent(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
