package com.cyrovia.md5.app.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cyrovia.md5.app.media.fragment.AudioFragment;
import com.cyrovia.md5.app.media.fragment.ImageFragment;
import com.cyrovia.md5.app.media.fragment.LowAudioFragment;
import com.cyrovia.md5.app.media.fragment.LowImageFragment;
import com.cyrovia.md5.app.media.fragment.LowVideoFragment;
import com.cyrovia.md5.app.media.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyMediaActivityTest {

    private MyMediaActivity start(int type) throws InterruptedException {
        // the type's extra key is a hidden string, which stays empty
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyMediaActivity.class).putExtra("", type);
        MyMediaActivity activity = Robolectric.buildActivity(MyMediaActivity.class, intent).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void worksOpenOnTheRequestedKindOfMedia() throws InterruptedException {
        MyMediaActivity activity = start(2);
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals("视频", activity.tabLayout.getTabAt(0).getText().toString());
        assertTrue(activity.pageAdapter.getItem(0) instanceof VideoFragment);
        assertTrue(activity.pageAdapter.getItem(1) instanceof AudioFragment);
        assertTrue(activity.pageAdapter.getItem(2) instanceof ImageFragment);
        assertEquals(2, activity.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void audioRequestOpensTheAudioTabAndVideoIsTheDefault() throws InterruptedException {
        assertEquals(1, start(3).tabLayout.getSelectedTabPosition());
        assertEquals(0, start(4).tabLayout.getSelectedTabPosition());
    }

    /** Stands in for the media store and notes the thread that reads the music library. */
    public static class MediaStoreProvider extends android.content.ContentProvider {
        static volatile Thread reader;

        @Override
        public android.database.Cursor query(android.net.Uri uri, String[] projection, String selection, String[] args, String order) {
            reader = Thread.currentThread();
            return null;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(android.net.Uri uri) { return null; }
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void musicLibraryIsReadOffTheMainThread() throws Exception {
        android.content.pm.ProviderInfo media = new android.content.pm.ProviderInfo();
        media.authority = "media";
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(media);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AudioFragment.newInstance(1)).commitNow();
        for (int i = 0; i < 100 && MediaStoreProvider.reader == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(MediaStoreProvider.reader != null && MediaStoreProvider.reader != Looper.getMainLooper().getThread());
    }

    // Below Android 10 the screen shows the Low*Fragment tabs; a long press
    // deletes the file, also one whose name is escaped in its file link.
    @Test
    public void olderTabsDeleteAFileWhoseNameHasASpace() throws Exception {
        File clip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "my clip.mp4");
        File song = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "my song.mp3");
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "my photo.jpg");
        LowVideoFragment videos = LowVideoFragment.newInstance(0);
        LowAudioFragment songs = LowAudioFragment.newInstance(1);
        LowImageFragment photos = LowImageFragment.newInstance(2);
        deleteFirst(clip, videos, () -> videos.adapter);
        deleteFirst(song, songs, () -> songs.adapter);
        deleteFirst(photo, photos, () -> photos.adapter);
    }

    private static void deleteFirst(File file, Fragment fragment, java.util.function.Supplier<BaseQuickAdapter> adapter) throws Exception {
        file.getParentFile().mkdirs();
        assertTrue(file.createNewFile());
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 100 && adapter.get().getData().isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        adapter.get().getOnItemLongClickListener().onItemLongClick(adapter.get(), null, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.getName(), file.exists());
    }
}
