package screencast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.dlna.MediaPlayActivity;
import com.yanbo.lib_screen.entity.RemoteItem;
import com.yanbo.lib_screen.manager.DeviceManager;
import com.yanbo.lib_screen.manager.ScreenManager;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cast screen: finds a renderer on the network, then casts a picked video to it. */
@RunWith(RobolectricTestRunner.class)
public class ScreenActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void forgetDevices() {
        DeviceManager.getInstance().getDevices().clear();
        DeviceManager.getInstance().setSelectedDevice(null);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void findsRendererAndCastsPickedVideoToIt() throws Exception {
        try (FakeRenderer tv = new FakeRenderer("Living Room TV")) {
            ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.localRv);
            await(() -> list.getAdapter().getItemCount() == 1);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            assertEquals("Living Room TV", ((TextView) list.getChildAt(0).findViewById(R.id.text_name)).getText().toString());
            assertEquals("127.0.0.1", ((TextView) list.getChildAt(0).findViewById(R.id.ipTv)).getText().toString());
            assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());

            File clip = tmp.newFile("clip.mp4");
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "testsrc=duration=1:size=64x64:rate=10",
                    clip.getPath()).redirectErrorStream(true).start();
            ffmpeg.getInputStream().readAllBytes();
            assertEquals(0, ffmpeg.waitFor());
            Fragment cast = screen.getSupportFragmentManager().findFragmentById(R.id.topFrame);
            cast.onActivityResult(300, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(MediaPlayActivity.class.getName(), next.getComponent().getClassName());

            MediaPlayActivity play = Robolectric.buildActivity(MediaPlayActivity.class, next).setup().get();
            await(() -> tv.actions.size() == 2);
            String setUri = tv.actions.get(0);
            assertTrue(setUri.contains("AVTransport:1#SetAVTransportURI"));
            assertTrue(setUri.contains("&lt;dc:title&gt;clip.mp4&lt;/dc:title&gt;"));
            String url = setUri.replaceAll("(?s).*<CurrentURI>(.*)</CurrentURI>.*", "$1");
            assertEquals(clip.length(), new java.net.URL(url).openStream().readAllBytes().length);
            assertTrue(tv.actions.get(1).contains("#Play"));
            await(() -> ((TextView) play.findViewById(R.id.cast_status)).getText().toString().equals("Playing on Living Room TV"));
        }
    }

    @Test
    public void refusedCastShowsTheRenderersErrorAndNoDeviceOpensNoPicker() throws Exception {
        try (FakeRenderer tv = new FakeRenderer("Bedroom TV")) {
            tv.faultCode = 714;
            ScreenManager.getInstance().setCurrentMedia(new RemoteItem("Clip", "1", "", 0L, "", "", "http://127.0.0.1:9/clip.mp4"));
            ScreenActivity screen = Robolectric.buildActivity(ScreenActivity.class).setup().get();
            await(() -> DeviceManager.getInstance().getSelectedDevice() != null);
            MediaPlayActivity play = Robolectric.buildActivity(MediaPlayActivity.class).setup().get();
            await(() -> ((TextView) play.findViewById(R.id.cast_status)).getText().toString()
                    .equals("Cast failed: Illegal MIME-type"));

            // storage refused: neither the music list nor the picture picker opens
            screen.findViewById(R.id.btn_music).performClick();
            screen.findViewById(R.id.btn_picture).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());

            DeviceManager.getInstance().setSelectedDevice(null);
            screen.findViewById(R.id.btn_video).performClick();
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }
}
