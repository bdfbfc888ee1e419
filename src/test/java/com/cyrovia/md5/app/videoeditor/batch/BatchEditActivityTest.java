package com.cyrovia.md5.app.videoeditor.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.cyrovia.md5.R;
import com.cyrovia.md5.app.videoeditor.batch.plugin.PluginFragment;
import com.cyrovia.md5.app.videoeditor.batch.plugin.PluginNetFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import app.cmd.CmdListActivity;
import app.command.HistoryFragment;
import app.download.LocalServer;
import app.util.AppConfig;

/** The older batch-command screen: the command page, the local plugins and the shared plugins tabs. */
@RunWith(RobolectricTestRunner.class)
public class BatchEditActivityTest {

    private static Fragment page(BatchEditActivity host) {
        shadowOf(Looper.getMainLooper()).idle();
        return host.getSupportFragmentManager().findFragmentById(R.id.batch_container);
    }

    @Test
    public void commandPageOpensTheTemplateListAndTheHistory() {
        BatchEditActivity host = Robolectric.buildActivity(BatchEditActivity.class).setup().get();
        FFcmdFragment cmd = (FFcmdFragment) page(host);
        cmd.getView().findViewById(R.id.list).performClick();
        assertEquals(CmdListActivity.class.getName(),
                shadowOf(host).getNextStartedActivityForResult().intent.getComponent().getClassName());
        cmd.getView().findViewById(R.id.history).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cmd.getChildFragmentManager().getFragments().get(0) instanceof HistoryFragment);
    }

    @Test
    public void tabsSwapThePagesAndTheSharedListAsksTheServer() throws Exception {
        LocalServer server = new LocalServer().put("/sv/plug/getList", "application/json", "[{\"name\":\"a\"}]".getBytes());
        AppConfig.primaryHost = server.url("/");
        try {
            BatchEditActivity host = Robolectric.buildActivity(BatchEditActivity.class).setup().get();
            host.navView.setSelectedItemId(R.id.qqTv);
            PluginNetFragment net = (PluginNetFragment) page(host);
            assertEquals(1, server.hits.size());
            // the reply is read with a charset whose name is a hidden string: the list stays empty
            assertEquals(0, net.adapter.getData().size());
            // publishing is for members only
            net.onOptionsItemSelected(new RoboMenuItem(R.id.publish));
            assertNotNull(ShadowToast.getLatestToast());
            assertNull(shadowOf(host).getNextStartedActivity());

            host.showPlugPage();
            assertTrue(page(host) instanceof PluginFragment);
        } finally {
            server.stop();
            AppConfig.primaryHost = "";
        }
    }
}
