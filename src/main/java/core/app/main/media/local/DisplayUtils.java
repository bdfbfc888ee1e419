package core.app.main.media.local;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import app.App;
import item.VideoItem;

/** Reads the device's videos from the media store, newest first. */
public class DisplayUtils {

    public List<VideoItem> queryVideos(int limit) {
        List<VideoItem> items = new ArrayList<>();
        String[] columns = {MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA};
        try (Cursor cursor = App.context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && items.size() < limit) {
                items.add(new VideoItem(cursor.getString(0), cursor.getString(1)));
            }
        }
        return items;
    }
}
