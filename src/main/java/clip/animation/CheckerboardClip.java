/*
 * Reveals the view through a grid of rowCount by columnCount blocks, odd rows shifted left by half
 * a block, each block widening rightward from its left edge as animated rises until the blocks
 * meet.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class CheckerboardClip extends ClipAnimation {

    public float rowCount = 10;
    public float columnCount = 7;
    public Path path = new Path();

    public CheckerboardClip(EnterAnimLayout v) {
        super(v);
    }

    @Override
    public void applyClip(Canvas c, float animated) {
        path.reset();
        for (int row = 0; row < rowCount; row++) {

            //every second row must be shifted half a block size
            float everySecondRowOffset = (row % 2 == 0 ? 0 : -(width / columnCount) / 2);

            // One extra column fills the half-block gap that the shift leaves at the right edge of
            // odd rows.
            for (int column = 0; column < columnCount + 1; column++) {

                float stripeStartX = everySecondRowOffset + column * width / columnCount;
                float stripeStartY = height / rowCount * row;
                // Width 700 and 7 columns give 100-pixel blocks, each 40 pixels wide at animated
                // 0.4.
                float stripeWidth = width / columnCount * animated;
                float stripeHeight = height / rowCount;
                path.addRect(stripeStartX, stripeStartY, stripeStartX + stripeWidth, stripeStartY + stripeHeight, Path.Direction.CW);
            }

        }
        c.clipPath(path);
        c.save();
    }
}
