package lib.app.core.module.parse.down;

import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import app.App;
import app.util.HttpUtils;
import event.DownloadEvent;

/**
 * Downloads one copied link into the app's movies folder and posts whether it worked.
 */
public class DownloadTask implements Runnable {
    private final String url;

    public DownloadTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        File dir = App.context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        String name = Uri.parse(url).getLastPathSegment();
        if (name != null) {
            name = new File(name).getName();
        }
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = String.valueOf(Math.abs(url.hashCode()));
        }
        File file = HttpUtils.downloadFile(url, dir.getPath(), name);
        EventBus.getDefault().post(new DownloadEvent(url, file != null && file.length() > 0));
    }
}
