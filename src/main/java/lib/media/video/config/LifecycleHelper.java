package lib.media.video.config;

/**
 * Channel ids of the film listing (the film channel of the filter JSON is "1").
 */
public class LifecycleHelper {
    public static final int FILM_CATEGORY_ID = 1;
}
