/*
 * Reveals the view as stripeCount horizontal stripes that each grow leftward from the right edge,
 * every stripe starting slideDistance milliseconds after the one above. restartWithDuration
 * derives the stagger and travel time before starting; applyClip rebuilds the path each frame.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class BlindsClip extends ClipAnimation {

    public float stripeCount = 5;

    public Path path = new Path();
    public float slideDistance = 200f;
    public float travel;

    public BlindsClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {

        //each stripe starts sliding slideDistance later than the previous one

        path.reset();
        //first stripe, i = 0
        float stripeStartX = width - (animated * duration - slideDistance * 0) / travel * width;
        float stripeStartY = 0 * height / stripeCount;
        float stripeEndY = stripeStartY + height / stripeCount;
        path.addRect(stripeStartX, stripeStartY, width, stripeEndY, Path.Direction.CW);

        for (float i = 1; i < stripeCount; i++) {
            stripeStartX = width - (animated * duration - slideDistance * i) / travel * width;
            stripeStartY = height / stripeCount * i;
            stripeEndY = stripeStartY + height / stripeCount;
            path.addRect(stripeStartX, stripeStartY, width, stripeEndY, Path.Direction.CW);
        }
        c.clipPath(path);
        c.save();
    }

    @Override
    public void restartWithDuration(long millis) {
        duration = (float) millis;
        slideDistance = duration / 8;
        // Example: 2000 ms gives slideDistance 250 and travel 1000, so the fifth stripe starts at
        // 1000 ms and reaches x = 0 at 2000 ms; earlier stripes extend past the left edge by then.
        travel = duration - slideDistance * (stripeCount - 1);
        startAnimation();
    }
}
