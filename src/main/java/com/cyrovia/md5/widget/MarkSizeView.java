package com.cyrovia.md5.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Dims what lies below it; a finger drag marks a rectangle that stays clear. Lifting the finger hands
 * the marked rectangle to the listener; a tap without a drag cancels.
 */
public class MarkSizeView extends View {

    public interface OnMarkListener {
        void onClick();

        void onPathSelected(GraphicPath path);

        void onRectSelected(Rect rect);

        void onCancel();
    }

    /** A marked outline: the points a finger went through. */
    public static class GraphicPath {
        public final Path path = new Path();
    }

    private final Paint cover = new Paint();
    private final Paint frame = new Paint();
    private final Rect marked = new Rect();
    private float downX, downY;
    private OnMarkListener listener;

    public MarkSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
    }

    public void setmOnClickListener(OnMarkListener listener) {
        this.listener = listener;
    }

    public void setUnmarkedColor(int color) {
        cover.setColor(color);
        invalidate();
    }

    /** Drops the marked rectangle. */
    public void reset() {
        marked.setEmpty();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            marked.setEmpty();
            if (listener != null) listener.onClick();
        } else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            marked.set((int) Math.min(downX, event.getX()), (int) Math.min(downY, event.getY()),
                    (int) Math.max(downX, event.getX()), (int) Math.max(downY, event.getY()));
            if (action == MotionEvent.ACTION_UP && listener != null) {
                if (marked.isEmpty()) listener.onCancel();
                else listener.onRectSelected(new Rect(marked));
            }
        }
        invalidate();
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        if (!marked.isEmpty()) {
            canvas.clipRect(marked, Region.Op.DIFFERENCE);
        }
        canvas.drawRect(0, 0, getWidth(), getHeight(), cover);
        canvas.restore();
        if (!marked.isEmpty()) {
            canvas.drawRect(marked, frame);
        }
    }
}
