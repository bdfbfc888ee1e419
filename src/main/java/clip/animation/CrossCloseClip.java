/*
 * Hides a horizontal and a vertical band through the center, each shrinking from the full view at
 * animated 0 to zero thickness at 1, so the four corners grow until the cross closes.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class CrossCloseClip extends ClipAnimation {

    public CrossCloseClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        float stripeStart = height / 2 * animated;
        float stripeEnd = height - height / 2 * animated;
        c.clipOutRect(0, stripeStart, width, stripeEnd);
        float withoutStart = width / 2 * animated;
        float withoutEnd = width - width / 2 * animated;
        c.clipOutRect(withoutStart, 0, withoutEnd, height);
        c.save();
    }

}
