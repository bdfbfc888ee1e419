/*
 * Reveals the view through a centered rectangle that grows from a point to full size.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class CenterRectClip extends ClipAnimation {


    public CenterRectClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        // Inset on each side; at animated 0.5 with width 400, shrinkX is 100, leaving x 100..300.
        float shrinkX = width / 2 * (1 - animated);
        float shrinkY = height / 2 * (1 - animated);
        c.clipRect(shrinkX, shrinkY, width - shrinkX, height - shrinkY);
        c.save();
    }
}
