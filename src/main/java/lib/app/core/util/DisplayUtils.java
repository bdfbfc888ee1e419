package lib.app.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import app.App;

/** Reads the text currently on the clipboard. */
public class DisplayUtils {

    public static String getClipboardText() {
        ClipboardManager manager = (ClipboardManager) App.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return "";
        }
        return clip.getItemAt(0).getText().toString();
    }
}
