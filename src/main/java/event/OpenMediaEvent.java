package event;

import android.net.Uri;

/**
 * Posted when a download is saved, so the parse screen opens the media list.
 */
public class OpenMediaEvent {
    public final Uri uri;

    public OpenMediaEvent(Uri uri) {
        this.uri = uri;
    }
}
