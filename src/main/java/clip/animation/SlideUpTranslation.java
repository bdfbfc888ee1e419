/*
 * Slides the view up from below by translating the canvas from height to 0; height 800 at animated
 * 0.75 gives 200.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class SlideUpTranslation extends ClipAnimation {

    public SlideUpTranslation(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        float translateY = height - animated * height;
        c.translate(0, translateY);
        c.save();
    }

}
