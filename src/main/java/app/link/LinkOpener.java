package app.link;

import android.app.Activity;
import android.content.Intent;

import app.browser.BrowserActivity;

/**
 * Opens a link in the sniffing browser, which reads it from the "url" extra.
 */
public class LinkOpener {

    public void open(String url, Activity activity) {
        activity.startActivity(new Intent(activity, BrowserActivity.class).putExtra("url", url));
    }
}
