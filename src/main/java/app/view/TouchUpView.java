package app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A layer the user drags with one finger. When the finger lifts, the listener is told, so the
 * caller can read where its content now lies.
 */
public class TouchUpView extends FrameLayout {

    public interface TouchUpListener {
        /**
         * True when the listener handles the finger lifting itself.
         */
        boolean isCustomTouchUp();

        void onTouchUp(MotionEvent motionEvent);
    }

    private TouchUpListener listener;
    private float lastX, lastY;

    public TouchUpView(Context context) {
        super(context);
    }

    public TouchUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchUpListener(TouchUpListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + event.getRawX() - lastX);
                setTranslationY(getTranslationY() + event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null && listener.isCustomTouchUp()) {
                    listener.onTouchUp(event);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
