package com.cyrovia.md5.app.home.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.videoedit.FragmentHostActivity;
import app.videoedit.OptionItem;
import md5.ToolActivity;

@RunWith(RobolectricTestRunner.class)
public class DashboardFragmentTest {

    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    public void toolsTabOpensTheEditorHostWithItsOption() {
        ToolActivity activity = Robolectric.buildActivity(ToolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View gif = activity.findViewById(R.id.option_2);
        gif.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FragmentHostActivity.class.getName(), next.getComponent().getClassName());
        OptionItem item = (OptionItem) next.getExtras().get("");
        assertEquals(R.string.video2gif, item.titleId);
    }
}
