package app.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.common.PrefsHelper;
import app.videoedit.VideoEffectActivity2Test;

import com.cyrovia.md5.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AddCmdActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void pickedInputReplacesTheSecondSourceAndGoesBackToTheEffectScreen() throws Exception {
        File logo = VideoEffectActivity2Test.ffmpeg(tmp.newFile("logo.png"), "-f", "lavfi", "-i", "color=blue:s=16x16", "-frames:v", "1");
        // a cached background, so the effect screen downloads none
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "onebg.jpg").toPath(), new byte[64]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoEffectActivity2Test.Host effect = Robolectric.buildActivity(VideoEffectActivity2Test.Host.class).setup().get();
        effect.findViewById(R.id.addCmdView).performClick();
        Intent open = shadowOf(effect).getNextStartedActivityForResult().intent;

        AddCmdActivity a = Robolectric.buildActivity(AddCmdActivity.class, open).setup().get();
        ((EditText) a.findViewById(R.id.et)).setText("-i a.mp4 -i b.png -filter_complex overlay out.mp4");
        shadowOf(Looper.getMainLooper()).idle();
        View submit = a.findViewById(R.id.btn_submit);
        assertFalse(submit.isEnabled());
        RecyclerView inputs = a.findViewById(R.id.recyclerview);
        TextView pickImage = inputs.getChildAt(0).findViewById(R.id.et_display);
        assertEquals("选择图片", pickImage.getText().toString());
        pickImage.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
        assertTrue(submit.isEnabled());
        submit.performClick();

        Intent result = shadowOf(a).getResultIntent();
        assertEquals("-i a.mp4 -i " + logo.getPath() + " -filter_complex overlay out.mp4 ", result.getStringExtra("cmd"));
        shadowOf(effect).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("已添加指令", ((TextView) effect.findViewById(R.id.cmdStatusText)).getText().toString());
        effect.findViewById(R.id.clearCmdButton).performClick();
        assertEquals(effect.getString(R.string.tip_cmd_none), ((TextView) effect.findViewById(R.id.cmdStatusText)).getText().toString());
    }

    @Test
    public void lastCommandComesBackAndAnImageAloneIsRefused() {
        PrefsHelper.put("lastAddCmd", "-i a.mp4 -vf hflip out.mp4");
        AddCmdActivity a = Robolectric.buildActivity(AddCmdActivity.class, new Intent()).setup().get();
        EditText cmd = a.findViewById(R.id.et);
        assertEquals("-i a.mp4 -vf hflip out.mp4", cmd.getText().toString());
        assertTrue(a.findViewById(R.id.btn_submit).isEnabled());
        cmd.setText("-i b.png out.jpg");
        assertEquals("命令不合法，输入源需是视频", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.btn_submit).isEnabled());
    }
}
