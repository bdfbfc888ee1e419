/*
 * Slides the view in from the right by translating the canvas from width to 0; width 400 at
 * animated 0.25 gives 300.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class SlideInFromRight extends ClipAnimation {

    public SlideInFromRight(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        float translateX = width - animated * width;
        c.translate(translateX, 0);
        c.save();
    }

}
