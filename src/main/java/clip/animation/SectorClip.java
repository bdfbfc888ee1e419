/*
 * Reveals the view through a pie wedge from the center that starts at the top and sweeps
 * clockwise, completing a full circle at animated 1.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class SectorClip extends ClipAnimation {

    public Path path = new Path();
    public RectF bounds;

    public SectorClip(EnterAnimLayout v) {
        super(v);
        // A radius equal to the view's diagonal keeps the arc outside the view, so the wedge's
        // sides reach the edges.
        float radius = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        bounds = new RectF(width / 2 - radius, height / 2 - radius, width + radius - width / 2, height + radius - height / 2);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        path.reset();
        //draw the arc
        path.addArc(bounds, 270, 360 * animated);
        path.lineTo(width / 2, height / 2);
        path.close();
        c.clipPath(path);
        c.save();
    }
}
