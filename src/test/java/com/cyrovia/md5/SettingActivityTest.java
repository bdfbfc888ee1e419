package com.cyrovia.md5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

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
    public void aboutEntryOpensAboutWithVersionAndContact() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.settingAbout).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());

        AppConfig.email = "mailto:help@127.0.0.1";
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.version)).getText().toString().endsWith("1.0"));
        about.findViewById(R.id.feedback).performClick();
        assertEquals(AppConfig.email, shadowOf(about).getNextStartedActivity().getDataString());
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
