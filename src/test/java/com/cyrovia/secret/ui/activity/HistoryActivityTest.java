package com.cyrovia.secret.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.secret.R;
import com.cyrovia.secret.SecretTestData;
import com.cyrovia.secret.data.dao.HistoryDao;
import com.cyrovia.secret.model.InfoEntity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void listsRecordedImagesStillThereAndDeletesOneOnLongPress() throws Exception {
        SecretTestData.gallery();
        File first = SecretTestData.secretJpeg(tmp.getRoot(), "a.jpg", SecretTestData.info("first secret", "one", ""));
        File second = SecretTestData.secretJpeg(tmp.getRoot(), "b.jpg", SecretTestData.info("second secret", "", ""));
        HistoryDao dao = new HistoryDao();
        dao.add(first.getAbsolutePath());
        dao.add(second.getAbsolutePath());
        dao.add(new File(tmp.getRoot(), "gone.jpg").getAbsolutePath());
        dao.add(SecretTestData.jpeg(tmp.getRoot(), "plain.jpg").getAbsolutePath());

        HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerview);
        SecretTestData.waitFor(() -> rv.getAdapter().getItemCount() == 2);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 800);
        // newest row first
        assertEquals("second secret", ((TextView) rv.getChildAt(0).findViewById(R.id.contentTv)).getText().toString());

        rv.getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("first secret", ((InfoEntity) detail.getSerializableExtra("entity")).getContent());

        rv.getChildAt(1).performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rv.getAdapter().getItemCount());
        List<JSONObject> rows = dao.query(10);
        assertEquals(3, rows.size());
        for (JSONObject row : rows) {
            if (row.optString("path").equals(first.getAbsolutePath())) throw new AssertionError("row kept");
        }
        assertTrue(dao.isExist(second.getAbsolutePath()));
        assertFalse(dao.isExist(first.getAbsolutePath()));
    }
}
