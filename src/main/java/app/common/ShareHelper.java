package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Hands text and links to other apps: the system share sheet, and the browser. */
public class ShareHelper {

    /** Share sheet titled chooserTitle for text of the given type, with an optional attached stream. */
    public static void share(Context context, String chooserTitle, String subject, String text, String mimeType, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(TextUtils.isEmpty(mimeType) ? "text/plain" : mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Intent chooser = Intent.createChooser(intent, chooserTitle);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }


    /** Shares plain text. */
    public static void share(String text, Context context) {
        share(context, null, null, text, "text/plain", null);
    }


    /** Shares a link under its title. */
    public void share(Activity activity, String url, String title) {
        share(activity, title, title, url, "text/plain", null);
    }

    /** Opens the link in the browser. */
    public static void openUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

}
