package event;

/**
 * The album picked in the media picker's folder list; the video tab shows that album only.
 */
public class AlbumEvent {
    public final String albumName;

    public AlbumEvent(String albumName) {
        this.albumName = albumName;
    }
}
