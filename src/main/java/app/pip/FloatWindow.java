/*
 * Overlay frame the user can drag around the screen. The constructor stores a starting x/y, adds a
 * 1 dp padded background and builds window layout params at that spot; callers add it to the
 * window manager, and removeFromWindow takes it off again. In a drag, onInterceptTouchEvent
 * records the grab point and takes over the gesture once it passes the touch slop, then
 * onTouchEvent moves the window so the grab point stays under the finger.
 */
package app.pip;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yc.video.R;

import playerutil.CountFormatter;

public class FloatWindow extends FrameLayout {
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public int offsetX;
    public int offsetY;
    public int downRawX;
    public int downRawY;

    public FloatWindow(Context context, int x, int y) {
        super(context);
        offsetX = x;
        offsetY = y;
        setupView();
    }

    public final void setupView() {
        setBackgroundResource(R.drawable.f);
        int padding = CountFormatter.dp2px(getContext(), 1);
        setPadding(padding, padding, padding, padding);
        initLayoutParams();
    }

    public final void initLayoutParams() {
        windowManager = CountFormatter.getWindowManager(getContext().getApplicationContext());
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY draws above other apps and needs the overlay permission;
        // FLAG_NOT_FOCUSABLE leaves key input to the windows beneath.
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams.format = PixelFormat.TRANSLUCENT;//透明背景
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.windowAnimations = R.style.a;
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        int width = CountFormatter.dp2px(getContext(), 250);
        layoutParams.width = width;
        // Height keeps a 16:9 ratio to the 250 dp width; at density 2, a width of 500 px gives
        // 4500 / 16 = 281 px.
        layoutParams.height = width * 9 / 16;
        layoutParams.x = offsetX;
        layoutParams.y = offsetY;
    }

    public boolean removeFromWindow() {
        // When the view is not attached, this returns false without calling the window manager,
        // for example on a second call.
        if (windowManager != null && isAttachedToWindow()) {
            windowManager.removeViewImmediate(FloatWindow.this);
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                // The initial x/y are overwritten here, so from the first touch on, these fields
                // hold the grab point inside the view, with the status bar height added to y,
                // rather than a position.
                offsetX = (int) ev.getX();
                offsetY = (int) (ev.getY() + CountFormatter.getStatusBarHeight(getContext()));
                break;
            case MotionEvent.ACTION_MOVE:
                float absX = Math.abs(ev.getRawX() - downRawX);
                float absY = Math.abs(ev.getRawY() - downRawY);
                int mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Moves within the slop are left to the children, so taps still reach them; once
                // past it, the rest of the gesture goes to onTouchEvent.
                if (absX > mTouchSlop || absY > mTouchSlop) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                // Window origin is the finger's screen position minus the grab offset; for
                // example, raw (400, 900) with offset (50, 120) places the window at (350, 780).
                layoutParams.x = x - offsetX;
                layoutParams.y = y - offsetY;
                windowManager.updateViewLayout(FloatWindow.this, layoutParams);
                break;
        }
        return super.onTouchEvent(event);
    }

}
