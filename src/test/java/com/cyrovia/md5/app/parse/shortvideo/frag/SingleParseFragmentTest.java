package com.cyrovia.md5.app.parse.shortvideo.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.buyvip.BuyVipActivity;
import com.cyrovia.md5.app.parse.ShortVideoRsDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import app.download.LocalServer;
import core.app.main.feature.parse.shortvideo.ParseApi;
import player.PlayerActivity;

// ParseShortVideoActivity takes its layout through AliNative (native library of hidden name), so
// its tabs are hosted the way its pager shows them.
@RunWith(RobolectricTestRunner.class)
public class SingleParseFragmentTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.put("/api", "application/json", ("{\"statusCode\":0,\"title\":\"Clip\",\"videoUrl\":\""
                + server.url("/v.mp4") + "\"}").getBytes(StandardCharsets.UTF_8));
        ParseApi.api3Url = server.url("/api?url=");
    }

    @After
    public void tearDown() {
        server.stop();
        ParseApi.api3Url = "";
    }

    private static AppCompatActivity host(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    // Membership is checked before any parse; without it each tab shows the members-only notice,
    // which leads to the membership screen.
    @Test
    public void everyTabStopsAtTheMembershipCheck() {
        SingleParseFragment single = new SingleParseFragment();
        host(single);
        single.linkEt.setText("http://127.0.0.1:1/s/abc");
        single.getView().findViewById(R.id.selfParseBtn).performClick();
        AlertDialog notice = (AlertDialog) ShadowDialog.getLatestDialog();
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyVipActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        BatchParseFragment batch = new BatchParseFragment();
        host(batch);
        batch.batchEt.setText("http://127.0.0.1:1/u/abc");
        batch.getView().findViewById(R.id.batchParse2Btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() != notice && ShadowDialog.getLatestDialog().isShowing());

        QuickParseFragment quick = new QuickParseFragment();
        host(quick);
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        quick.submitBtn.performClick();
        assertTrue(ShadowDialog.getLatestDialog() != before);
    }

    // Behind the check: the third interface's answer is shown in the result sheet, whose play
    // button opens the player on the video.
    @Test
    public void remoteAnswerIsShownInTheSheetAndPlays() {
        SingleParseFragment fragment = new SingleParseFragment();
        host(fragment);
        fragment.parseRemote("http://127.0.0.1:1/s/abc");
        shadowOf(Looper.getMainLooper()).idle();
        ShortVideoRsDialog sheet = (ShortVideoRsDialog) fragment.getChildFragmentManager().getFragments().get(0);
        assertEquals("Clip", ((TextView) sheet.getView().findViewById(R.id.titleTv)).getText().toString());
        sheet.getView().findViewById(R.id.playTv).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(server.url("/v.mp4"), play.getStringExtra("url"));
    }
}
