package clip.animation;

import android.graphics.Canvas;

import widget.AnimTextView;

public class SlideInFromLeft extends ClipAnimation {

    public SlideInFromLeft(AnimTextView v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        // The offset runs from -width to 0, so content starts fully off the left edge.
        float translateX = -width + width * animated;
        c.translate(translateX, 0);
        c.save();
    }

}
