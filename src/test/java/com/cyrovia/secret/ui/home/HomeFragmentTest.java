package com.cyrovia.secret.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrovia.secret.MainActivity;
import com.cyrovia.secret.R;
import com.cyrovia.secret.SecretTestData;
import com.cyrovia.secret.model.InfoEntity;
import com.cyrovia.secret.ui.ImageScanActivity;
import com.cyrovia.secret.ui.activity.DetailActivity;
import com.cyrovia.secret.ui.activity.LocalListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import app.common.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainActivity start(File... gallery) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SecretTestData.gallery(gallery);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void scanFindsHiddenInfoImagesAndListsThemAll() throws Exception {
        File[] images = new File[5];
        for (int i = 0; i < 4; i++) {
            images[i] = SecretTestData.secretJpeg(tmp.getRoot(), i + ".jpg", SecretTestData.info("secret " + i, "", ""));
        }
        images[4] = SecretTestData.jpeg(tmp.getRoot(), "plain.jpg");
        MainActivity a = start(images);
        RecyclerView local = a.findViewById(R.id.localRv);
        SecretTestData.waitFor(() -> a.findViewById(R.id.quickScanTv).isEnabled() && local.getAdapter().getItemCount() > 3);
        assertEquals("4张藏秘图片", ((TextView) a.findViewById(R.id.countTv)).getText().toString());
        assertEquals(4, local.getAdapter().getItemCount()); // three rows and the "more" footer
        // a deep scan (a file search outside the gallery) ends in a fresh gallery scan
        a.findViewById(R.id.deepScanTv).performClick();
        SecretTestData.waitFor(() -> (long) PrefsHelper.get("lastScanTime", 0L) > 0 && a.findViewById(R.id.deepScanTv).isEnabled()
                && a.findViewById(R.id.quickScanTv).isEnabled());
        assertTrue(a.findViewById(R.id.quickScanTv).isEnabled());

        local.measure(0, 0);
        local.layout(0, 0, 480, 2000);
        ((ViewGroup) local.getChildAt(3)).getChildAt(0).performClick();
        Intent more = shadowOf(a).getNextStartedActivity();
        assertEquals(LocalListActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(4, ((ArrayList<?>) more.getSerializableExtra("list")).size());

        LocalListActivity list = Robolectric.buildActivity(LocalListActivity.class, more).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        assertEquals(4, rv.getAdapter().getItemCount());
        rv.getChildAt(2).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("secret 2", ((InfoEntity) detail.getSerializableExtra("entity")).getContent());
    }

    @Test
    public void pickedImageIsDecodedAndTypedAddressOpensTheScanScreen() throws Exception {
        File secret = SecretTestData.secretJpeg(tmp.getRoot(), "s.jpg", SecretTestData.info("hidden note", "Note", ""));
        MainActivity a = start();
        a.findViewById(R.id.localCv).performClick();
        ShadowActivity shadow = shadowOf(a);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(secret)));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        String shown = ((TextView) result.findViewById(android.R.id.message)).getText().toString();
        assertTrue(shown, shown.contains("标题:Note") && shown.contains("内容:hidden note"));

        shadow.clearNextStartedActivities();
        a.findViewById(R.id.httpCv).performClick();
        AlertDialog input = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et)).setText("http://127.0.0.1:1/s.jpg");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent scan = shadow.getNextStartedActivity();
        assertEquals(ImageScanActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/s.jpg", scan.getStringExtra("url"));
    }
}
