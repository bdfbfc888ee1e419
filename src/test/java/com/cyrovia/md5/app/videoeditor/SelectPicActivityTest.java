package com.cyrovia.md5.app.videoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.media6.MediaSelectActivity;

/** The one-key editor's background picker: a tile, saved as a picture, or a picked file is handed back. */
@RunWith(RobolectricTestRunner.class)
public class SelectPicActivityTest {

    @Test
    public void handsBackATileOrAPickedFile() {
        SelectPicActivity a = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(13, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // the result's key is a hidden string ("")
        String tile = shadowOf(a).getResultIntent().getStringExtra("");
        assertTrue(tile, new File(tile).isFile());

        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        SelectPicActivity b = Robolectric.buildActivity(SelectPicActivity.class).setup().get();
        b.findViewById(R.id.tv_right).performClick();
        assertEquals(301, shadowOf(b).getNextStartedActivityForResult().requestCode);
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.add("/sdcard/bg.png");
        b.onActivityResult(301, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
        assertEquals("/sdcard/bg.png", shadowOf(b).getResultIntent().getStringExtra(""));
    }
}
