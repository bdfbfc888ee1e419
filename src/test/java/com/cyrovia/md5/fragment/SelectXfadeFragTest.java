package com.cyrovia.md5.fragment;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.PrefsHelper;

// Its host, FrameActivity, is not built yet: the page is shown in a plain activity.
@RunWith(RobolectricTestRunner.class)
public class SelectXfadeFragTest {

    @Test
    public void durationBarStoresTheTransitionLengthAndRandomModeIgnoresPicks() {
        SelectXfadeFrag fragment = SelectXfadeFrag.newInstance("");
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // nothing stored yet: random transitions, 0.3 s at 40 steps a second
        assertEquals(R.id.radioRandom, fragment.modeGroup.getCheckedRadioButtonId());
        assertEquals(12, fragment.durationBar.getProgress());

        fragment.durationBar.setProgress(20);
        assertEquals(0.5f, (Float) PrefsHelper.get(SelectXfadeFrag.KEY_DURATION, 0f), 0.001f);

        fragment.adapter.getOnItemClickListener().onItemClick(fragment.adapter, null, 3);
        assertEquals(-1, fragment.adapter.selectedPosition);
    }
}
