package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @Test
    public void pickedVideoAndSweepSettingsGoToTheRecordingScreen() throws Exception {
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        intro.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        RecorderTestSupport.idleFor(0);
        assertEquals(101, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        String clip = RecorderTestSupport.make("testsrc=duration=1:size=64x64:rate=10", ".mp4").getPath();
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(new java.io.File(clip))));
        assertEquals("选择的文件\n" + clip, ((TextView) activity.findViewById(R.id.txtInfo)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_info)).getText().toString().startsWith("原视频帧率:10，"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_start).getVisibility());

        activity.findViewById(R.id.ck_show_sg).performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        RadioGroup location = settings.findViewById(R.id.radioGroup_location);
        ((RadioButton) location.getChildAt(2)).setChecked(true);
        ((EditText) settings.findViewById(R.id.editText_alpha)).setText("300");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecorderTestSupport.idleFor(0);
        assertEquals("透明值不合法", ShadowToast.getTextOfLatestToast());

        ((Spinner) activity.findViewById(R.id.bit_rate)).setSelection(3);
        ((Spinner) activity.findViewById(R.id.frame_rate)).setSelection(12);
        RecorderTestSupport.idleFor(0);
        activity.findViewById(R.id.btn_start).performClick();
        ShadowActivity.IntentForResult record = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16, record.requestCode);
        assertEquals(RecordPreviewActivity.class.getName(), record.intent.getComponent().getClassName());
        assertEquals(clip, record.intent.getStringExtra("path"));
        assertTrue(record.intent.getBooleanExtra("isSg", false));
        assertEquals(3, record.intent.getIntExtra("location", 0));
        assertEquals(255, record.intent.getIntExtra("alpha", 0));
        assertEquals(2000, record.intent.getIntExtra("bitrate", 0));
        assertEquals(24, record.intent.getIntExtra("frameRate", 0));

        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK, new Intent().putExtra("videoFile", "/x/rec.mp4"));
        assertEquals("录制的视频：/x/rec.mp4", ((TextView) activity.findViewById(R.id.tv_record_path)).getText().toString());
    }

    @Test
    public void anEmptySweepSpeedIsRefusedWithAToast() {
        VideoSelectActivity activity = Robolectric.buildActivity(VideoSelectActivity.class).setup().get();
        activity.findViewById(R.id.ck_show_sg).performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) settings.findViewById(R.id.editText_speed)).setText("");
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecorderTestSupport.idleFor(0);
        assertEquals("数值不合法", ShadowToast.getTextOfLatestToast());
    }
}
