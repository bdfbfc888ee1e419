package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.Uri;
import android.os.Environment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/**
 * The screen's lifecycle hooks are native (getLayoutId, initView, onActivityResult ...), so it is
 * not started; its Java import path is driven through the bridge the protector calls.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedVideoIsCopiedIntoTheAppFolderThenStopsAtNativeDelete() throws Exception {
        File clip = player.PlayerActivityTest.clip(tmp.getRoot());
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).get();
        List<Object> emitted = new ArrayList<>();
        Observable.create(e -> VideoActivity.invokeSaveVideo(activity, Uri.fromFile(clip), e))
                .blockingForEach(emitted::add);

        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES).listFiles()[0];
        File[] copies = dir.listFiles();
        assertEquals(1, copies.length);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(copies[0].toPath()));
        assertEquals(Invoker.decode(VideoActivity.getEncodedStrings(), 50, 4, 594), emitted.get(0));
    }
}
