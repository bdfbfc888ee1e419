package com.cyrovia.md5.app.videoeditor.one;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.App;

/** The zoom-centre picker of the one-key scale sheet: the chosen point goes back to the sheet. */
@RunWith(RobolectricTestRunner.class)
public class SltPointActivityTest {
    @Test
    public void confirmHandsBackThePoint() {
        Intent start = new Intent(App.context, SltPointActivity.class).putExtra("", Uri.fromFile(new File("/none.png")));
        SltPointActivity point = Robolectric.buildActivity(SltPointActivity.class, start).setup().get();
        ((EditText) point.findViewById(R.id.xEditText)).setText("12");
        ((EditText) point.findViewById(R.id.yEditText)).setText("34");
        point.findViewById(R.id.btnConfirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(point).getResultCode());
        // x and y go back under one hidden key: the later one, y, stands
        assertEquals("34", shadowOf(point).getResultIntent().getStringExtra(""));
    }
}
