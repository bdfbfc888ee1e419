/*
 * Reveals the view through stripeCount equal horizontal bands, each growing downward from its own
 * top edge.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class StripesClip extends ClipAnimation {

    public float stripeCount = 6;

    public Path path = new Path();

    public StripesClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        path.reset();
        for (float i = 0; i < stripeCount; i++) {
            float stripeStartY = height / stripeCount * i;
            // Height 600 and six stripes give 100-pixel bands; at animated 0.5 the third spans
            // 200..250.
            float stripeEndY = stripeStartY + height / stripeCount * animated;
            path.addRect(0.0f, stripeStartY, width, stripeEndY, Path.Direction.CW);
        }

        c.clipPath(path);
        c.save();
    }
}
