/*
 * A view, hidden by default, that the player controller adds and that turns taps on three views of
 * its layout into calls on a ControlListener. init inflates the layout into this view and
 * registers this view as the click handler; onClick then dispatches by view id, and with no
 * listener set the taps do nothing. Among the PlayerController callbacks it acts only on
 * visibility requests, switching between VISIBLE and GONE. It also stores the ViewStateListener it
 * is given.
 */
package player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyrovia.md5.R;

import app.player.view.PlayerController;
import app.player.listener.ViewStateListener;

public class ControlView extends FrameLayout implements PlayerController, View.OnClickListener {

    public Context context;
    public ControlListener listener;
    public ImageView playButton;
    public ImageView moreButton;
    public ViewStateListener controlWrapper;

    public ControlView(Context context) {
        super(context);
        init(context);
    }

    public ControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. playButton is expected to be in the layout, while
     * moreButton is null-checked, so the layout may leave that view out.
     */
    public final void init(Context context) {
        this.context = context;
        setVisibility(GONE);
        LayoutInflater.from(getContext()).inflate(R.layout.itemLayout, this, true);
        findViewById(R.id.textId).setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.buttonId);
        moreButton = (ImageView) findViewById(R.id.imageId);
        playButton.setOnClickListener(this);
        if (moreButton != null) {
            moreButton.setOnClickListener(this);
        }
    }

    public interface ControlListener {

        void onPrimaryClick();

        void onSecondaryClick();

        void onTertiaryClick();
    }

    /**
     * The mapping does not follow the view order: textId calls onPrimaryClick, buttonId calls
     * onSecondaryClick, and imageId calls onTertiaryClick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.buttonId) {
            if (listener != null) {
                listener.onSecondaryClick();
            }
        } else if (id == R.id.textId) {
            if (listener != null) {
                listener.onPrimaryClick();
            }
        } else if (id == R.id.imageId) {
            if (listener != null) {
                listener.onTertiaryClick();
            }
        }
    }

    @Override
    public void setListener2(ViewStateListener v) {
        controlWrapper = v;
    }

    @Override
    public void setPlayState(int playState) {

    }

    @Override
    public void setProgress(int duration) {

    }

    @Override
    public void setViewSize(int width, int height) {

    }

    @Override
    public void animateVisibility(boolean visible, Animation anim) {
        if (visible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setControlsVisible(boolean visible) {
        if (visible) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    /**
     * Replaces any previous listener; passing null silences all three taps.
     */
    public void setListener(ControlListener listener) {
        this.listener = listener;
    }
}
