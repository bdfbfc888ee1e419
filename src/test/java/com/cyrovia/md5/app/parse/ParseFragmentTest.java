package com.cyrovia.md5.app.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.audio.AudioPlayerActivity;
import com.cyrovia.md5.model.dao.entity.VideoInfo;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import app.model.ListResult;

// The parse tab, hosted as its screen shows it.
@RunWith(RobolectricTestRunner.class)
public class ParseFragmentTest {

    private static AppCompatActivity host(ParseFragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    // The marker of links the tab refuses is a hidden string (empty), which every link holds.
    @Test
    public void parseStopsAtTheHiddenRefusedMarker() {
        ParseFragment fragment = new ParseFragment();
        host(fragment);
        fragment.getView().findViewById(R.id.btn_parse).performClick();
        assertTrue(ShadowToast.shownToastCount() > 0);
        ((EditText) fragment.getView().findViewById(R.id.edit_input)).setText("see http://127.0.0.1:1/page.html");
        fragment.getView().findViewById(R.id.btn_parse).performClick();
        assertEquals(0, fragment.getChildFragmentManager().getFragments().size());
    }

    // A sniffer's links open the picture list; a picked video opens its sheet, whose audio
    // button plays the link.
    @Test
    public void foundLinksOpenThePictureListAndAVideoSheetPlaysItsAudio() {
        ParseFragment fragment = new ParseFragment();
        AppCompatActivity activity = host(fragment);
        ArrayList<String> links = new ArrayList<>(Arrays.asList("http://127.0.0.1:1/a.jpg"));
        EventBus.getDefault().post(new ListResult(links, "page"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicFilterListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(links, next.getStringArrayListExtra(""));

        EventBus.getDefault().post(new VideoInfo("clip", "http://127.0.0.1:1/a.mp3"));
        shadowOf(Looper.getMainLooper()).idle();
        VideoDetailBtmDialog sheet = (VideoDetailBtmDialog) fragment.getChildFragmentManager().getFragments().get(0);
        sheet.getView().findViewById(R.id.btn_audio).performClick();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/a.mp3", next.getStringExtra(""));
    }

    // The screen is made again on rotation, and its fragments with it, the video sheet too.
    @Test
    public void videoSheetIsMadeAgainWhenTheScreenIs() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ParseFragment()).commitNow();
        EventBus.getDefault().post(new VideoInfo("clip", "http://127.0.0.1:1/a.mp4"));
        shadowOf(Looper.getMainLooper()).idle();
        controller.recreate();
        ParseFragment fragment = (ParseFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
        assertTrue(fragment.getChildFragmentManager().getFragments().get(0) instanceof VideoDetailBtmDialog);
    }
}
