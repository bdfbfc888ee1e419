/*
 * Reveals a full-width band centered on the view's horizontal midline that grows from zero to the
 * full height as animated goes from 0 to 1.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class VerticalShrinkClip extends ClipAnimation {

    public VerticalShrinkClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        float shrinkY = height / 2 * (1 - animated);
        c.clipRect(0, shrinkY, width, height - shrinkY);
        c.save();
    }

}
