package app.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;
import com.cyrovia.md5.record.anim.EnterAnimLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AnimSelectActivityTest {

    @Before
    public void setUp() {
        RecorderTestSupport.setUpDevice();
    }

    @Test
    public void chosenAnimationIsPreviewedAndReturned() throws Exception {
        String picture = RecorderTestSupport.make("testsrc=size=64x64", ".png").getPath();
        Intent single = new Intent().putExtra("file", picture).putExtra("animIndex", 2).putExtra("clickIndex", 1);
        AnimSelectActivity activity = Robolectric.buildActivity(AnimSelectActivity.class, single).setup().get();
        assertEquals(18, activity.animItems.size());
        RecorderTestSupport.idleFor(0);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.getChildAt(3).performClick();
        assertTrue(((EnterAnimLayout) activity.findViewById(R.id.animPreview)).animRunning);
        shadowOf(activity).clickMenuItem(R.id.selectOk);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(3, shadowOf(activity).getResultIntent().getIntExtra("animIndex", -1));
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("clickIndex", -1));

        AnimSelectActivity multi = Robolectric.buildActivity(AnimSelectActivity.class, new Intent()).setup().get();
        assertEquals(19, multi.animItems.size());
        RecorderTestSupport.idleFor(0);
        ((RecyclerView) multi.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("系统会给每张图片随机选择一种动画", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
