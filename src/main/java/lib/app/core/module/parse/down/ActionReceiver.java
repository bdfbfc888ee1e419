package lib.app.core.module.parse.down;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cyrovia.md5.app.parse.down.QuickDownService;

import java.util.List;

/**
 * Takes a link sent to the quick-download service by broadcast (from the input method) and
 * queues its download once, as the clipboard watcher does.
 */
public class ActionReceiver extends BroadcastReceiver {
    private final QuickDownService service;

    public ActionReceiver(QuickDownService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getDataString();
        List seen = QuickDownService.getSeenUrls(service);
        if (!TextUtils.isEmpty(url) && !seen.contains(url)) {
            seen.add(url);
            QuickDownService.getPool(service).submit(new DownloadTask(url));
        }
    }
}
