package com.cyrovia.md5.app.home.ui.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.media6.MediaSelectActivity;
import app.videoedit.CropVideoActivity;
import app.videoedit.VideoEffectActivity2Test;
import app.videoedit.VideoCropActivity;

/** The home's video-editor tab, shown in a host as HomeActivity's pager shows it (HomeActivity's layout is hidden). */
@RunWith(RobolectricTestRunner.class)
public class EditorEnterFragTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static Intent openRow(EditorEnterFrag tab, AppCompatActivity host, int titleId) {
        int position = 0;
        while (tab.items[position].titleId != titleId) position++;
        RecyclerView list = tab.getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return shadowOf(host).getNextStartedActivityForResult().intent;
    }

    @Test
    public void toolListOpensTheCropScreenWhichTakesTheMarkedRegion() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        EditorEnterFrag tab = new EditorEnterFrag();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        assertEquals(tab.items.length, tab.adapter.getItemCount());
        Intent crop = openRow(tab, host, 2131820682);
        assertEquals(VideoCropActivity.class.getName(), crop.getComponent().getClassName());

        // the crop screen opens the picker as it starts, then the region marker with the clip's size
        VideoCropActivity screen = Robolectric.buildActivity(VideoCropActivity.class, crop).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(102, picker.requestCode);
        File clip = VideoEffectActivity2Test.ffmpeg(tmp.newFile("a.mp4"), "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=10");
        MediaSelectActivity.selectedList.clear();
        MediaSelectActivity.selectedList.add(clip.getPath());
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra("from", "selfSelectMedia"));
        ShadowActivity.IntentForResult marker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CropVideoActivity.class.getName(), marker.intent.getComponent().getClassName());
        assertTrue(screen.previewText.getText().toString().contains(clip.getPath()));

        shadowOf(screen).receiveResult(marker.intent, Activity.RESULT_OK,
                new Intent().putExtra("x", 8).putExtra("y", 4).putExtra("width", marker.intent.getIntExtra("vWidth", 0)).putExtra("height", 40));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.timeLl).getVisibility());
        assertEquals("8", ((EditText) screen.findViewById(R.id.beginEt)).getText().toString());
        // x + width passes the width the screen read for the clip: refused before ffmpeg
        screen.findViewById(R.id.handleBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("裁剪宽度超过视频宽度", ShadowToast.getTextOfLatestToast());
    }
}
