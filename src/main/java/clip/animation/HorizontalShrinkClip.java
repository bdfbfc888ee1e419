/*
 * Reveals a full-height band centered on the view's vertical midline that widens from zero to the
 * full width as animated goes from 0 to 1.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class HorizontalShrinkClip extends ClipAnimation {

    public HorizontalShrinkClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        float shrinkX = width / 2 * (1 - animated);
        c.clipRect(shrinkX, 0, width - shrinkX, height);
        c.save();
    }

}
