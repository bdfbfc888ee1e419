package app.imagesplit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.media.MediaTabActivity;

import com.pellarex.baselib.base.BaseMvpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SplitPresenterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A screen holding the split presenter the way the image tools screen holds it. */
    public static class Screen extends BaseMvpActivity<SplitPresenter> implements SplitView {
        @Override
        public int getLayoutId() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public SplitPresenter createPresenter() {
            return new SplitPresenter();
        }

        @Override
        public void initView() {
        }

        @Override
        public void initListener() {
        }

        @Override
        public void initData() {
        }
    }

    @Test
    public void tilesOpenTheImageListAndAMissingImageOpensNothing() throws Exception {
        File image = tmp.newFile("grid.png");
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-v", "quiet", "-f", "lavfi", "-i", "testsrc=size=90x60",
                "-frames:v", "1", image.getPath()).start().waitFor());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();

        screen.getPresenter().requestSplit(image.getPath(), 4, 2);
        Intent list = shadowOf(app).getNextStartedActivity();
        assertEquals(MediaTabActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("type", 0));

        screen.getPresenter().requestSplit(new File(tmp.getRoot(), "gone.png").getPath(), 4, 2);
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
