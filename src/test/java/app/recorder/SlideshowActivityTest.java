package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class SlideshowActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    /** Lets a page's reveal run out and draws it, which is when the page reports its end. */
    private static void finishReveal(View page) throws InterruptedException {
        Thread.sleep(80);
        page.draw(new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void picturesAreRevealedInTurnWhileRecordedThenTheVideoIsReported() throws Exception {
        ArrayList<String> pics = new ArrayList<>();
        pics.add(RecorderTestSupport.make("testsrc=size=64x64", ".png").getPath());
        pics.add(pics.get(0));
        HashMap<String, Integer> anims = new HashMap<>();
        anims.put("default", 4);
        Intent intent = new Intent().putExtra("pics", pics).putExtra("animMap", anims)
                .putExtra("isRecordAudio", false).putExtra("animDurationTime", 50).putExtra("animDisplayTime", 300);
        SlideshowActivity activity = Robolectric.buildActivity(SlideshowActivity.class, intent).setup().get();
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        RecorderTestSupport.idleFor(500);
        File output = activity.recorder.outputFile;

        finishReveal(activity.pageB);
        assertEquals(1, activity.index);
        RecorderTestSupport.idleFor(300);
        assertEquals(2, activity.currentPage);
        finishReveal(activity.pageA);
        RecorderTestSupport.idleFor(200);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message.contains(output.getAbsolutePath()));
        assertEquals(output.getPath(), shadowOf(activity).getResultIntent().getStringExtra("videoFile"));
    }

    @Test
    public void withoutPicturesTheScreenCloses() {
        SlideshowActivity activity = Robolectric.buildActivity(SlideshowActivity.class, new Intent()).setup().get();
        assertEquals("请先选择图片", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
