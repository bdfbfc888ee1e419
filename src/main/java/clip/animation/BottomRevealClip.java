/*
 * Clips the view to a full-width band anchored at the bottom, whose top edge rises from height to
 * 0 as animated goes from 0 to 1.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class BottomRevealClip extends ClipAnimation {

    public BottomRevealClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        float startY = height - animated * height;
        c.clipRect(0, startY, width, height);
        c.save();
    }

}
