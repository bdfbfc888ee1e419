/*
 * Reads and formats media durations: extractDuration gets a file's duration metadata in
 * milliseconds, falling back to 0 on any failure, and formatDuration renders milliseconds as
 * elapsed time.
 */
package app.media4;

import android.media.MediaMetadataRetriever;
import android.text.format.DateUtils;

import java.io.IOException;

public abstract class MediaUtils {

    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds, so 999 ms gives 0, which is then raised to
        // 1 so the result reads 00:01 instead of 00:00.
        duration = duration / 1000;
        if (duration == 0) duration += 1;
        return DateUtils.formatElapsedTime(duration);
    }

    public static long extractDuration(String filePath) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(filePath);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return Long.parseLong(duration);
        } catch (Exception ex) {
            // Any failure gives 0, including a source that cannot be opened or a missing duration
            // value that makes parseLong throw.
            return 0;
        } finally {
            if (mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    // The IOException from release is rethrown unchecked, so this method needs no
                    // throws clause.
                    throw rethrowUnchecked(e);
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
