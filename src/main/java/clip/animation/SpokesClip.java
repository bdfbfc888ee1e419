/*
 * Reveals the view through eight pie wedges from the center that start 45 degrees apart at 22.5,
 * 67.5 and so on and widen clockwise by up to angle degrees, joining into a full circle at
 * animated 1.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class SpokesClip extends ClipAnimation {

    public float angle = 45;
    public Path path = new Path();
    public RectF bounds;

    public SpokesClip(EnterAnimLayout v) {
        super(v);
        float radius = (float) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
        bounds = new RectF(width / 2 - radius, height / 2 - radius, width + radius - width / 2, height + radius - height / 2);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        path.reset();
        addSpokes(animated);
        c.clipPath(path);
        c.save();
    }

    public final void addSpokes(float animated) {
        //eight spokes, one every 45 degrees, each growing towards the next
        for (int i = 22; i < 360; i += 45) {
            path.addArc(bounds, i + 0.5f, angle * (animated));
            // Each addArc begins a new contour; the line to the center turns it into a wedge.
            path.lineTo(width / 2, height / 2);
        }
    }
}
