/*
 * Side control strip added to the video controller, holding previous, next and download buttons.
 * Clicks are routed by view id to a ControlListener. Its visibility follows the controller's show,
 * hide and lock calls, and the play-state and progress callbacks do nothing.
 */
package com.cyrovia.player;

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

import app.player.listener.ViewStateListener;
import app.player.view.PlayerController;

public class RightControlView extends FrameLayout implements PlayerController, View.OnClickListener {
    public ViewStateListener playerControl;
    public Context context;
    public ControlListener listener;

    public ImageView leftButton, rightButton;

    public void setListener(ControlListener listener) {
        this.listener = listener;
    }

    public RightControlView(Context context) {
        super(context);

        initView(context);
    }

    public RightControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public RightControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    public final void initView(Context context) {
        this.context = context;
        // Starts hidden and is shown only through animateVisibility(true, ...) or setControlsVisible(false).
        setVisibility(GONE);

        // Inflates with attachToRoot true, so the buttons become children of this view and
        // findViewById below finds them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_right_control, this, true);
        findViewById(R.id.downloadButton).setOnClickListener(this);
        leftButton = findViewById(R.id.leftButton);
        rightButton = findViewById(R.id.rightButton);
        leftButton.setOnClickListener(this);

        // The right button is treated as optional in the layout, unlike the left and download
        // buttons, which are used without a null check.
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
    }

    @Override
    public void setListener2(ViewStateListener playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void animateVisibility(boolean isVisible, Animation anim) {
        if (isVisible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void setControlsVisible(boolean isLocked) {
        // Locking hides the view and unlocking shows it, whatever the last animateVisibility call set.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setPlayState(int playState) {

    }

    @Override
    public void setProgress(int playerState) {

    }

    @Override
    public void setViewSize(int currentPosition, int duration) {

    }

    @Override
    public void onClick(View v) {
        // Dispatches by id. When no listener is set, each click is dropped.
        int i = v.getId();

        if (i == R.id.leftButton) {
            if (listener != null) {
                listener.onPrevClick();
            }
        } else if (i == R.id.downloadButton) {
            if (listener != null) {
                listener.onDownloadClick();
            }
        }  else if (i == R.id.rightButton) {
            if (listener != null) {
                listener.onNextClick();
            }
        }
    }

    /**
     * Callbacks for the three buttons, invoked from onClick on the UI thread.
     */
    public interface ControlListener {
        void onPrevClick();

        void onDownloadClick();

        void onNextClick();
    }
}
