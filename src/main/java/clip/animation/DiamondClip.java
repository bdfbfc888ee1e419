/*
 * Reveals the view through a rhombus centered on it whose four vertices start at the center and
 * move outward.
 */
package clip.animation;

import android.graphics.Canvas;
import android.graphics.Path;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public class DiamondClip extends ClipAnimation {

    public Path path = new Path();

    public DiamondClip(EnterAnimLayout v) {
        super(v);
    }


    @Override
    public void applyClip(Canvas c, float animated) {
        path.reset();
        float inverse = 1f - animated;
        // At animated 1 each vertex lies half a view beyond its edge, giving a diamond twice the
        // view's size whose sides pass through its corners.
        path.moveTo(width / 2f, 0f - height / 2f + height * inverse);
        path.lineTo(0f - width / 2f + width * inverse, height / 2f);
        path.lineTo(width / 2f, height + height / 2f - height * inverse);
        path.lineTo(width + width / 2f - width * inverse, height / 2f);
        path.close();

        c.clipPath(path);
        c.save();
    }
}
