/*
 * Slides the view down from above by translating the canvas from -height to 0; height 800 at
 * animated 0.5 gives -400.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class SlideInFromTop extends ClipAnimation {

    public SlideInFromTop(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        float translateY = -height + height * animated;
        c.translate(0, translateY);
        c.save();
    }

}
