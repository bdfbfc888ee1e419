/*
 * Base for enter effects on an EnterAnimLayout: the constructor registers the instance through
 * setAnim and copies the layout's current size, and each subclass's applyClip clips or translates
 * a canvas for progress 0..1. startAnimation marks the layout running, stamps the start time and
 * invalidates it to trigger drawing.
 */
package clip.animation;

import android.graphics.Canvas;

import com.cyrovia.md5.record.anim.EnterAnimLayout;

public abstract class ClipAnimation {
    public float width;
    public float height;
    public float duration;
    public EnterAnimLayout view;

    public ClipAnimation(EnterAnimLayout v) {
        this(v, 2000);
    }

    public ClipAnimation(EnterAnimLayout v, float duration) {
        this.duration = duration;
        view = v;
        view.setAnim(this);

        width = view.getWidth();
        height = view.getHeight();
    }

    //animated = 0..1
    public abstract void applyClip(Canvas c, float animated);

    public void startAnimation() {
        view.setmIsAnimaionRun(true);
        view.setStartTime(System.currentTimeMillis());
        view.invalidate();
    }

    public void restartWithDuration(long millis) {
        duration = (float) millis;
        startAnimation();
    }

    /** One frame of the layout's drawing pass, progress 0..1. */

}
