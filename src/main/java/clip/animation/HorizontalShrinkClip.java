package clip.animation;

import android.graphics.Canvas;

import widget.AnimTextView;

public class HorizontalShrinkClip extends ClipAnimation {

    public HorizontalShrinkClip(AnimTextView v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        // The inset shrinks from width/2 to 0, opening a band outward from the vertical centre
        // line.
        float shrinkX = width / 2 * (1 - animated);
        c.clipRect(shrinkX, 0, width - shrinkX, height);
        c.save();
    }

}
