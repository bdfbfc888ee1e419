package clip.animation;

import android.graphics.Canvas;

import widget.AnimTextView;

public class SlideUpTranslation extends ClipAnimation {

    public SlideUpTranslation(AnimTextView v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        // The offset runs from height to 0, so content rises from below.
        float translateY = height - animated * height;
        c.translate(0, translateY);
        c.save();
    }

}
