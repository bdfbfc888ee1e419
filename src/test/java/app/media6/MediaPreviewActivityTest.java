package app.media6;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaPreviewActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MediaPreviewActivity start(String path, boolean isVideo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaPreviewActivity.class)
                .putExtra("path", path).putExtra("isVideo", isVideo);
        return Robolectric.buildActivity(MediaPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void pickedVideoPlaysInPlaceOfItsStill() throws Exception {
        File clip = player.PlayerActivityTest.clip(tmp.getRoot());
        MediaPreviewActivity activity = start(clip.getPath(), true);
        View play = activity.findViewById(R.id.playIv);
        assertEquals(View.VISIBLE, play.getVisibility());
        play.performClick();
        assertEquals(View.GONE, activity.imageView.getVisibility());
        assertEquals(View.VISIBLE, activity.videoView.getVisibility());
        assertEquals(View.GONE, play.getVisibility());
    }

    @Test
    public void imageHasNoPlayButtonAndTheCheckLightsTheLabel() {
        MediaPreviewActivity activity = start(new File(tmp.getRoot(), "a.png").getPath(), false);
        assertEquals(View.GONE, activity.findViewById(R.id.playIv).getVisibility());
        TextView label = activity.findViewById(R.id.button_apply);
        assertEquals(Color.GRAY, label.getCurrentTextColor());
        activity.checkBox.performClick();
        assertTrue(activity.isChecked);
        assertTrue(activity.checkBox.isChecked());
        assertEquals(Color.WHITE, label.getCurrentTextColor());
    }
}
