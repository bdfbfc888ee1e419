// Stand-in for Matisse 0.5.x (com.zhihu.matisse.internal.ui.widget.CheckView): a 48dp round check
// box drawn as a white ring, filled and ticked when checked.
package com.zhihu.matisse.internal.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class CheckView extends View {
    private static final int SIZE_DP = 48;
    private static final int CHECKED_COLOR = 0xFF1E8AE8;

    private final float mDensity;
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mTick = new Path();
    private boolean mChecked;

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(3 * mDensity);
        mStrokePaint.setColor(Color.WHITE);
        mFillPaint.setColor(CHECKED_COLOR);
        mTickPaint.setStyle(Paint.Style.STROKE);
        mTickPaint.setStrokeWidth(2.5f * mDensity);
        mTickPaint.setColor(Color.WHITE);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.makeMeasureSpec((int) (SIZE_DP * mDensity), MeasureSpec.EXACTLY);
        super.onMeasure(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float center = SIZE_DP * mDensity / 2;
        float radius = 11 * mDensity;
        if (mChecked) {
            canvas.drawCircle(center, center, radius, mFillPaint);
            mTick.reset();
            mTick.moveTo(center - 5 * mDensity, center);
            mTick.lineTo(center - 1 * mDensity, center + 4 * mDensity);
            mTick.lineTo(center + 6 * mDensity, center - 4 * mDensity);
            canvas.drawPath(mTick, mTickPaint);
        }
        canvas.drawCircle(center, center, radius, mStrokePaint);
    }
}
