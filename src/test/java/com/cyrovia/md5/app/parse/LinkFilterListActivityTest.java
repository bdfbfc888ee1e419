package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.download.LocalServer;

// The extras' keys are hidden strings (empty), so the list travels under "".
@RunWith(RobolectricTestRunner.class)
public class LinkFilterListActivityTest {

    private static <T> T start(Class<T> cls, String... links) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls)
                .putStringArrayListExtra("", new ArrayList<>(Arrays.asList(links)));
        return (T) Robolectric.buildActivity((Class) cls, intent).setup().get();
    }

    private static AlertDialog menu(android.app.Activity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void filterKeepsOrDropsLinksWithTheWordAndCopiesTheRest() {
        LinkFilterListActivity activity = start(LinkFilterListActivity.class, "http://a/1.mp4", "http://a/2.jpg", "http://b/3.mp4");
        AlertDialog dialog = menu(activity, R.id.menu_filter);
        ((EditText) dialog.findViewById(R.id.edit_et)).setText("mp4");
        ((RadioGroup) dialog.findViewById(R.id.radioGroup2)).check(R.id.and);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        dialog = menu(activity, R.id.menu_filter);
        ((EditText) dialog.findViewById(R.id.edit_et)).setText("//b/");
        ((RadioGroup) dialog.findViewById(R.id.radioGroup2)).check(R.id.not);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("http://a/1.mp4"), activity.filteredLinks);

        dialog = menu(activity, R.id.menu_copyAll);
        ((RadioGroup) dialog.findViewById(R.id.radioGroup2)).check(R.id.rb_blank1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://a/1.mp4\n", clipboard());
    }

    @Test
    public void batchListReplacesTextInEveryLinkAndCopiesThem() {
        BatchDownListActivity activity = start(BatchDownListActivity.class, "http://a/1.mp4", "http://a/2.mp4");
        AlertDialog dialog = menu(activity, R.id.replace);
        ((EditText) dialog.findViewById(R.id.et_old_value)).setText("http://a/");
        ((EditText) dialog.findViewById(R.id.et_new_value)).setText("https://c/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.copy_link));
        assertEquals("https://c/1.mp4\nhttps://c/2.mp4\n", clipboard());
    }

    // "download" fetches each link into the download folder and keeps what came in
    @Test
    public void batchListDownloadsEveryLink() throws Exception {
        LocalServer server = new LocalServer().put("/1.mp4", "video/mp4", new byte[512]);
        try {
            BatchDownListActivity activity = start(BatchDownListActivity.class, server.url("/1.mp4"));
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_download));
            shadowOf(Looper.getMainLooper()).idle();
            File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles();
            assertEquals(1, saved.length);
            assertEquals(512, saved[0].length());
        } finally {
            server.stop();
        }
    }
}
