package com.cyrovia.secret.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Hands text (and a file, when given) to the system share sheet. */
public class IntentUtil {

    public static void callSysShare(Activity activity, String chooserTitle, String subject, String text, String mimeType, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(mimeType);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
