package clip.animation;

import android.graphics.Canvas;

import widget.AnimTextView;

public class VerticalShrinkClip extends ClipAnimation {

    public VerticalShrinkClip(AnimTextView v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        // The inset shrinks from height/2 to 0, opening outward from the centre.
        float shrinkY = height / 2 * (1 - animated);
        c.clipRect(0, shrinkY, width, height - shrinkY);
        c.save();
    }

}
