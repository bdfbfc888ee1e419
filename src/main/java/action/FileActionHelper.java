package action;

import android.app.Activity;

import router.FileOpener;

/**
 * Opens a found file: media in the app's player, other files in an app that views their type.
 */
public class FileActionHelper {
    public final Activity activity;

    public FileActionHelper(Activity activity) {
        this.activity = activity;
    }

    public void handle(String name, String path) {
        FileOpener.open(activity, name, path);
    }
}
