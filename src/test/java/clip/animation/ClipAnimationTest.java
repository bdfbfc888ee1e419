package clip.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

/** The page reveals of the picture slideshow: how far each reveals by a given time, and when a page reports its end. */
@RunWith(RobolectricTestRunner.class)
public class ClipAnimationTest {

    private EnterAnimLayout page(int width, int height) {
        EnterAnimLayout layout = new EnterAnimLayout(RuntimeEnvironment.getApplication(), null);
        layout.layout(0, 0, width, height);
        return layout;
    }

    @Test
    public void revealGrowsForItsDurationThenReportsTheEnd() throws Exception {
        EnterAnimLayout layout = page(120, 60);
        int[] ends = {0};
        layout.setOnEndListener(() -> ends[0]++);
        StripesClip stripes = new StripesClip(layout);
        stripes.restartWithDuration(300);
        Canvas canvas = new Canvas(Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888));

        layout.draw(canvas);
        RectF bounds = new RectF();
        stripes.path.computeBounds(bounds, true);
        assertTrue(bounds.bottom < 60);
        assertEquals(0, ends[0]);

        Thread.sleep(350);
        layout.draw(canvas);
        stripes.path.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 120, 60), bounds);
        assertEquals(1, ends[0]);
        assertFalse(layout.animRunning);
    }

    @Test
    public void dissolveRevealsEachCellOnceAndStopsAtTheEnd() {
        RandomDissolveClip dissolve = new RandomDissolveClip(page(300, 200));
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));

        dissolve.applyClip(canvas, 0.5f);
        assertEquals(300, dissolve.remaining);
        dissolve.applyClip(canvas, 1f);
        dissolve.applyClip(canvas, 1f);
        assertEquals(0, dissolve.remaining);
        Set<Integer> cells = new HashSet<>();
        for (int cell : dissolve.keccs) {
            cells.add(cell);
        }
        assertEquals(600, cells.size());
    }

    @Test
    public void dissolveAtTheEndRevealsThePageDownToItsLastRow() {
        RandomDissolveClip dissolve = new RandomDissolveClip(page(300, 200));
        dissolve.applyClip(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)), 1f);
        RectF bounds = new RectF();
        dissolve.path.computeBounds(bounds, true);
        assertEquals(new RectF(0, 0, 300, 200), bounds);
    }
}
