package app.screenrecord2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;
import com.cyrovia.md5.record.anim.EnterAnimLayout;
import com.cyrovia.md5.widget.fadeInTextview.FadeInTextView;

import app.recorder.RecorderTestSupport;
import app.recorder.TextItem;
import app.recorder.TextStyleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreenRecordActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    private static void tap(Activity activity, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void doubleTap(Activity activity) {
        tap(activity, 5, 5);
        RecorderTestSupport.idleFor(100);
        tap(activity, 5, 5);
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    @Config(shadows = RecorderTestSupport.CapturingMediaRecorder.class)
    public void doubleTapsRecordTheAnimatedTextAndSaveIt() throws Exception {
        ScreenRecordActivity activity = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        assertEquals("单击文字或图片更换内容，双击开始制作，再次双击停止。", dialogMessage());

        doubleTap(activity);
        RecorderTestSupport.answerCapture(activity, Activity.RESULT_OK);
        FadeInTextView letters = activity.findViewById(R.id.letter_text_view);
        assertTrue(letters.animating);
        assertTrue(((EnterAnimLayout) activity.findViewById(R.id.type_text_view)).animRunning);

        RecorderTestSupport.idleFor(400);
        doubleTap(activity);
        // No background music came (its address is not reachable), so the recording is kept as it is.
        assertEquals("屏幕录制完毕，已合成默认音乐", dialogMessage());
    }

    @Test
    public void tappedTextIsRestyled() {
        ScreenRecordActivity activity = Robolectric.buildActivity(ScreenRecordActivity.class).setup().get();
        FadeInTextView letters = activity.findViewById(R.id.letter_text_view);
        int[] at = new int[2];
        letters.getLocationOnScreen(at);
        tap(activity, at[0] + 1, at[1] + 1);
        RecorderTestSupport.idleFor(400);

        ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(TextStyleActivity.class.getName(), edit.intent.getComponent().getClassName());
        TextItem item = (TextItem) edit.intent.getSerializableExtra("entity");
        assertEquals(letters.getText().toString(), item.getTitle());
        item.setTitle("新的文字");
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK, new Intent().putExtra("entity", item));
        assertEquals("新的文字", letters.getText().toString());
    }
}
