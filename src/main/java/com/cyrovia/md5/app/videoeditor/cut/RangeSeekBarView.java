package com.cyrovia.md5.app.videoeditor.cut;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * The trimmer's range bar: two thumbs over the thumbnail strip mark the kept part of the video
 * (milliseconds between absoluteMin and absoluteMax), never closer than the minimum shoot time.
 */
public class RangeSeekBarView extends View {

    public enum Thumb {MIN, MAX}

    public interface OnRangeSeekBarChangeListener {
        void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action,
                                         boolean isMin, Thumb pressedThumb);
    }

    private final long absoluteMin;
    private final long absoluteMax;
    private long selectedMin;
    private long selectedMax;
    private long minShootTime;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;
    private final Paint thumbPaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final int thumbWidth;

    public RangeSeekBarView(Context context, long absoluteMin, long absoluteMax) {
        super(context);
        this.absoluteMin = absoluteMin;
        this.absoluteMax = absoluteMax;
        selectedMin = absoluteMin;
        selectedMax = absoluteMax;
        thumbWidth = (int) (12 * getResources().getDisplayMetrics().density);
        thumbPaint.setColor(Color.WHITE);
        shadePaint.setColor(0x99000000);
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -1));
    }

    public void setSelectedMinValue(long value) {
        selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin));
        invalidate();
    }

    /** Shows start..end as the kept range. */
    public void updateRange(long start, long end) {
        selectedMin = start;
        selectedMax = end;
        invalidate();
    }

    public void setMinShootTime(long minShootTime) {
        this.minShootTime = Math.min(minShootTime, absoluteMax - absoluteMin);
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public long getSelectedMinValue() {
        return selectedMin;
    }

    public long getSelectedMaxValue() {
        return selectedMax;
    }

    private float valueToX(long value) {
        float usable = getWidth() - 2f * thumbWidth;
        long span = Math.max(1, absoluteMax - absoluteMin);
        return thumbWidth + usable * (value - absoluteMin) / span;
    }

    private long xToValue(float x) {
        float usable = Math.max(1, getWidth() - 2f * thumbWidth);
        float ratio = Math.max(0, Math.min(1, (x - thumbWidth) / usable));
        return absoluteMin + (long) (ratio * (absoluteMax - absoluteMin));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = valueToX(selectedMin);
        float right = valueToX(selectedMax);
        canvas.drawRect(0, 0, left, getHeight(), shadePaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(left - thumbWidth, 0, left, getHeight(), thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, getHeight(), thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedThumb = Math.abs(x - valueToX(selectedMin)) <= Math.abs(x - valueToX(selectedMax))
                    ? Thumb.MIN : Thumb.MAX;
        }
        if (pressedThumb == null) {
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            long value = xToValue(x);
            if (pressedThumb == Thumb.MIN) {
                selectedMin = Math.max(absoluteMin, Math.min(value, selectedMax - minShootTime));
            } else {
                selectedMax = Math.min(absoluteMax, Math.max(value, selectedMin + minShootTime));
            }
            invalidate();
        }
        boolean isMin = pressedThumb == Thumb.MIN;
        Thumb thumb = pressedThumb;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            pressedThumb = null;
        }
        if (listener != null && (action != MotionEvent.ACTION_MOVE || notifyWhileDragging)) {
            listener.onRangeSeekBarValuesChanged(this, selectedMin, selectedMax, action, isMin, thumb);
        }
        return true;
    }
}
