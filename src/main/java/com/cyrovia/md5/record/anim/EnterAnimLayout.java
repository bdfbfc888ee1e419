/*
 * Wraps its children and reveals them with a clip animation whose progress is measured from a
 * start time. Callers set the animation and start time, then set the running flag and redraw. Each
 * frame clips the canvas, draws the children and invalidates again until progress reaches 1. It
 * then calls the end listener and returns to plain drawing. A touch-down during the animation
 * stops it and intercepts the gesture.
 */
package com.cyrovia.md5.record.anim;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import clip.animation.ClipAnimation;

import com.cyrovia.md5.R;

/**
 * 打开动画
 */
public class EnterAnimLayout extends FrameLayout {
    /**
     * Wall-clock milliseconds, compared with System.currentTimeMillis() in dispatchDraw, so it
     * must be set just before animRunning is turned on.
     */
    public long startTime = 0;
    public ClipAnimation anim;
    public boolean animRunning = false;
    /**
     * Read from the first EnterAnimLayout styleable attribute.
     */
    public boolean animEnabled = true;
    public OnEndListener onEndListener;

    public EnterAnimLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EnterAnimLayout);
        // With the two-argument constructor the layout defaults to enabled, so children draw
        // normally until an animation runs.
        animEnabled = ta.getBoolean(0, true);
        ta.recycle();
        init();
    }

    public EnterAnimLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EnterAnimLayout);
        // This constructor defaults the same attribute to false, which hides the children until an
        // animation has finished once.
        animEnabled = ta.getBoolean(0, false);
        ta.recycle();
        init();
    }

    public void setOnEndListener(OnEndListener l) {
        this.onEndListener = l;
    }

    public void init() {

    }

    /**
     * Uses the clipped path whenever animRunning is true. When both flags are false it draws
     * nothing, and when only animEnabled is true it draws normally.
     */
    @Override
    public void dispatchDraw(Canvas canvas) {
        if (!animEnabled || animRunning) {
            if (!animEnabled && !animRunning) {
                return;
            }
            // anim must be set by now because its duration is read here; with startTime 1000, now
            // 1250 and duration 500, progress is 0.5, and at 1600 it is 1.2, clamped to 1.0.
            float progress = (float) (System.currentTimeMillis() - startTime) / anim.duration;
            if (progress > 1.0f) {
                progress = 1.0f;
            }
            anim.applyClip(canvas, progress);
            super.dispatchDraw(canvas);
            // Invalidating from inside the draw keeps frames coming until progress is 1.
            if (progress < 1.0f) {
                invalidate();
            } else {
                if (onEndListener != null) {
                    onEndListener.onAnimEnd();
                }
                animRunning = false;
                // Enabling here means later draws take the plain branch, even for a layout that
                // started disabled.
                animEnabled = true;
            }
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAnim(ClipAnimation anim) {
        this.anim = anim;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Clearing the flag skips the end listener. Returning true sends the rest of the gesture
        // to this layout instead of its children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && animRunning) {
            animRunning = false;
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setmIsAnimaionRun(boolean animRun) {
        this.animRunning = animRun;
    }

    public interface OnEndListener {
        void onAnimEnd();
    }
}
