package view;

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
 * Lays a dimmed cover over what lies below it; a finger drag marks a rectangle that stays clear.
 * Lifting the finger confirms the marked area to the listener; a tap without a drag cancels.
 */
public class CropView extends View {

    public interface CropListener {
        void onTouch();

        void onConfirm(GraphicPath path);

        void onConfirmArea(Rect markedArea);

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
    private boolean marking;
    private CropListener listener;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cover.setColor(0x99000000);
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3);
    }

    public void setmOnClickListener(CropListener listener) {
        this.listener = listener;
    }

    public void setUnmarkedColor(int color) {
        cover.setColor(color);
        invalidate();
    }

    /** Ends the marking: the rectangle is dropped and no frame is drawn any more. */
    public void finishMarking() {
        marking = false;
        marked.setEmpty();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                marking = true;
                marked.setEmpty();
                if (listener != null) listener.onTouch();
                break;
            case MotionEvent.ACTION_MOVE:
                marked.set((int) Math.min(downX, event.getX()), (int) Math.min(downY, event.getY()),
                        (int) Math.max(downX, event.getX()), (int) Math.max(downY, event.getY()));
                break;
            case MotionEvent.ACTION_UP:
                marked.set((int) Math.min(downX, event.getX()), (int) Math.min(downY, event.getY()),
                        (int) Math.max(downX, event.getX()), (int) Math.max(downY, event.getY()));
                marking = false;
                if (listener != null) {
                    if (marked.isEmpty()) listener.onCancel();
                    else listener.onConfirmArea(new Rect(marked));
                }
                break;
            default:
                break;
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
        if (marking && !marked.isEmpty()) {
            canvas.drawRect(marked, frame);
        }
    }
}
