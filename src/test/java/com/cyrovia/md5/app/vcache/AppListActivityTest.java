package com.cyrovia.md5.app.vcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;

import com.cyrovia.md5.R;
import com.cyrovia.md5.ScanVideoActivity;
import com.cyrovia.md5.model.dao.entity.SimpleEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Collections;

import util.EntityRepository;

@RunWith(RobolectricTestRunner.class)
public class AppListActivityTest {

    @Test
    public void chosenAppsOpenTheScanScreen() {
        // the permission the screen asks for first has a hidden name ("")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("",
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new EntityRepository().saveAll(new ArrayList<>(Collections.singletonList(
                new SimpleEntity("Player", "com.example.player"))));
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        // every label contains the hidden filter word (""), so no app stays in the list
        assertEquals(0, activity.adapter.getData().size());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanVideoActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutStoragePermissionNoListAndNoScan() {
        AppListActivity activity = Robolectric.buildActivity(AppListActivity.class).setup().get();
        assertNull(activity.adapter);
        // the search box can be typed in while there is no list
        ((EditText) activity.findViewById(R.id.search_input)).setText("pl");
        activity.startScan();
        // the storage prompt comes up instead of the scan screen
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
