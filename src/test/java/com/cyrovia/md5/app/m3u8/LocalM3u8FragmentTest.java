package com.cyrovia.md5.app.m3u8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.media.MyMediaActivity;

import file.chooser.ChooseResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import media.MediaInfoUtil;

/**
 * The m3u8 screen's local tab (SectionsPagerAdapter's last page): a picked playlist is joined with
 * ffmpeg into a video in the videos folder, as a downloaded one is; success opens My media.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalM3u8FragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Picks the playlist in the tab and presses play; gives the host. */
    private static AppCompatActivity play(File playlist) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the tab asks for all-files access first (Environment.isExternalStorageManager): granted
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode("android:manage_external_storage",
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LocalM3u8Fragment fragment = LocalM3u8Fragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.getView().findViewById(R.id.btn_pick_file).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        ChooseResult result = new ChooseResult();
        result.selectedPath = playlist.getPath();
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", result));
        fragment.getView().findViewById(R.id.btn_open_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void pickedPlaylistIsJoinedIntoAVideo() throws Exception {
        File dir = tmp.newFolder("movie");
        File playlist = new File(dir, "clip.m3u8");
        Process p = new ProcessBuilder("ffmpeg", "-v", "quiet", "-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10",
                "-g", "10", "-f", "hls", "-hls_time", "1", "-hls_playlist_type", "vod", playlist.getPath()).start();
        assertEquals(0, p.waitFor());

        AppCompatActivity activity = play(playlist);

        assertEquals(MyMediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        File video = new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "clip.mp4");
        assertEquals(2000, MediaInfoUtil.getDuration(video.getPath()));
        assertEquals(64, MediaInfoUtil.getVideoSize(video.getPath())[0]);
    }

    @Test
    public void brokenPlaylistShowsTheFailure() throws Exception {
        File playlist = tmp.newFile("bad.m3u8");
        Files.write(playlist.toPath(), "#EXTM3U\n#EXTINF:1,\ngone.ts\n#EXT-X-ENDLIST\n".getBytes(StandardCharsets.UTF_8));

        AppCompatActivity activity = play(playlist);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, ShadowToast.shownToastCount());
        assertFalse(new File(activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES), "bad.mp4").exists());
    }
}
