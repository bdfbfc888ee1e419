package com.cyrovia.md5.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentManager;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.parse.ParseFragment;
import com.cyrovia.md5.fragment.ParseVideoFragment;
import com.cyrovia.md5.app.parse.SimpleParseVideoActivity;
import com.cyrovia.md5.app.parse.VideoDetailBtmDialog;
import com.cyrovia.md5.app.parse.XtFrag;
import com.cyrovia.md5.model.dao.entity.VideoInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// The parse screen with its two tabs, and the single-link screen that sniffs a page in its sheet.
@RunWith(RobolectricTestRunner.class)
public class ParseVideoActivityTest {

    @Test
    public void tabsSwitchBetweenLinkParseAndSniffer() {
        ParseVideoActivity activity = Robolectric.buildActivity(ParseVideoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.parse_frame_content) instanceof ParseFragment);
        activity.tabLayout.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentById(R.id.parse_frame_content) instanceof XtFrag);
    }

    @Test
    public void simpleScreenSniffsThePageAndOpensAPickedVideo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleParseVideoActivity.class)
                .putExtra("", "http://127.0.0.1:1/page.html");
        ActivityController<SimpleParseVideoActivity> controller = Robolectric.buildActivity(SimpleParseVideoActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        FragmentManager fm = controller.get().getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.container) instanceof ParseVideoFragment);
        EventBus.getDefault().post(new VideoInfo("clip", "http://127.0.0.1:1/a.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fm.findFragmentByTag("") instanceof VideoDetailBtmDialog);
        controller.destroy();
    }
}
