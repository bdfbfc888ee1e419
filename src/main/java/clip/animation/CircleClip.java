/*
 * Reveals the view through an ellipse centered on it, growing from a point with the view's aspect
 * ratio.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class CircleClip extends ClipAnimation {

    public Path path = new Path();
    public RectF bounds = new RectF();

    public CircleClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        path.reset();
        // The square-root-of-2 factor makes the ellipse pass exactly through the view's corners at
        // animated 1, so it then covers the whole view; bounds are truncated to whole pixels.
        double percentLeft = 1 - Math.sqrt(2) * animated;
        double percentRight = 1 + Math.sqrt(2) * animated;
        bounds.set((int) (width * percentLeft / 2), (int) (height * percentLeft / 2), (int) (width * percentRight / 2), (int) (height * percentRight / 2));
        path.addOval(bounds, Path.Direction.CCW);

        path.close();
        c.clipPath(path);

        c.save();
    }
}
