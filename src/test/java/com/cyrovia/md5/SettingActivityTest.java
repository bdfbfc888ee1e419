package com.cyrovia.md5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.cyrovia.md5.app.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.util.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void aboutEntryOpensAboutWhichCopiesTheContact() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.settingAbout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AppConfig.email = "mailto:help@127.0.0.1";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        about.findViewById(R.id.version_section).performClick();
        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(AppConfig.email, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void clearingTheCacheDeletesTheSavedClips() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        File dir = settings.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        File clip = new File(dir, "clip.mp4");
        assertTrue(clip.createNewFile());
        settings.findViewById(R.id.settingAssetsRl).performClick();
        for (int i = 0; i < 100 && clip.exists(); i++) {
            Thread.sleep(20);
        }
        assertTrue(!clip.exists());
    }
}
