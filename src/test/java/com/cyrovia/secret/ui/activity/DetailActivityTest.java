package com.cyrovia.secret.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyrovia.secret.R;
import com.cyrovia.secret.SecretTestData;
import com.cyrovia.secret.model.HomeModel;
import com.cyrovia.secret.model.InfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    private DetailActivity open(InfoEntity entity) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("entity", entity);
        return Robolectric.buildActivity(DetailActivity.class, it).setup().get();
    }

    private void answer(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void lockedEntryShowsOnlyAfterTheRightAnswer() {
        InfoEntity e = SecretTestData.info("meet at noon", "plan", "http://127.0.0.1/clip.mp4");
        e.setQuestion("2+2?");
        e.setAnswer("Four");
        // read back the way the scan screens read it: the locked fields are stored encrypted
        HomeModel model = new HomeModel();
        String stored = model.setInfo(e);
        assertNotEquals("meet at noon", model.getInfo(stored).getContent());

        DetailActivity a = open(model.getInfo(stored));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.titleCv).getVisibility());
        answer("five");
        assertEquals("回答错误", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) a.findViewById(R.id.contentTv)).getText().toString());

        a = open(model.getInfo(stored));
        answer(" four ");
        assertEquals("meet at noon", ((TextView) a.findViewById(R.id.contentTv)).getText().toString());
        assertEquals("http://127.0.0.1/clip.mp4", ((TextView) a.findViewById(R.id.linkTv)).getText().toString());
        assertEquals("类型：视频", ((TextView) a.findViewById(R.id.typeTv)).getText().toString());

        // answered within the hour: opens without asking again
        ShadowDialog.reset();
        a = open(model.getInfo(stored));
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertEquals("plan", ((TextView) a.findViewById(R.id.titleTv)).getText().toString());
        a.findViewById(R.id.linkCv).performClick();
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals("video/*", play.getType());
        assertEquals("http://127.0.0.1/clip.mp4", play.getDataString());
    }

    @Test
    public void plainEntryWithoutTitleOrLinkHidesThoseViews() {
        DetailActivity a = open(SecretTestData.info("just text", "", ""));
        assertEquals("just text", ((TextView) a.findViewById(R.id.contentTv)).getText().toString());
        assertEquals(View.GONE, a.findViewById(R.id.linkCv).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.titleTv).getVisibility());
    }
}
