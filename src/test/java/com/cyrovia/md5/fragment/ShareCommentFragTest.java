package com.cyrovia.md5.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** HomeActivity shows this prompt on the 5th, 10th, ... launch; HomeActivity stops at native code, so it is shown here directly. */
@RunWith(RobolectricTestRunner.class)
public class ShareCommentFragTest {

    @Test
    public void sharePromptClosesOnItsCloseButton() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShareCommentFrag frag = new ShareCommentFrag();
        frag.setCancelable(false);
        frag.show(host.getSupportFragmentManager(), "share");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frag.getDialog().isShowing());
        frag.rootView.findViewById(R.id.back_views).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(frag.isAdded());
    }
}
