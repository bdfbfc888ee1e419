package com.cyrovia.md5.app.md5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class Md5RsActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File file(String name, int size) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    private static void waitMain(java.util.function.BooleanSupplier done) throws Exception {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPickIsHandedOnToTheResultScreen() {
        Md5Activity activity = Robolectric.buildActivity(Md5Activity.class).setup().get();
        activity.onActivityResult(162, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///x.mp4")));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Md5RsActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void oneVideoIsChangedByThePlanAndSeveralAreChangedAsABatch() throws Exception {
        File a = file("a.mp4", 500);
        File b = file("b.mp4", 600);
        Md5RsActivity activity = Robolectric.buildActivity(Md5RsActivity.class).setup().get();

        activity.onActivityResult(162, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(a)));
        assertEquals(View.VISIBLE, activity.resultLayout.getVisibility());
        activity.checkButton.performClick();
        waitMain(() -> a.length() > 500);
        assertTrue(a.length() > 500);

        long aLength = a.length();
        Intent two = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(a));
        clip.addItem(new ClipData.Item(Uri.fromFile(b)));
        two.setClipData(clip);
        activity.onActivityResult(162, Activity.RESULT_OK, two);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View batch = activity.findViewById(R.id.rl_batch);
        waitMain(() -> batch.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, batch.getVisibility());
        assertTrue(a.length() > aLength && b.length() > 600);
    }
}
