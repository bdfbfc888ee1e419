package z5;

import android.app.Activity;
import android.content.Intent;

import com.cyrovia.xiutan.XiuTanActivity;

/**
 * Opens a link in the sniffing browser, which reads it from the "url" extra.
 */
public class BrowserLauncher {

    public void open(String url, Activity activity) {
        activity.startActivity(new Intent(activity, XiuTanActivity.class).putExtra("url", url));
    }
}
