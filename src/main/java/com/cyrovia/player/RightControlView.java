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

import h7.b_2;

import u5.ViewIds;
import u5.Layouts;

/**
 * Overlay holding the previous, download and next buttons, and forwarding their clicks to a
 * ControlListener.
 */
public class RightControlView extends FrameLayout implements b_2, View.OnClickListener {
    public a7.a_2 playerControl;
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
        // Starts hidden and is shown only through e(true, ...) or h(false).
        setVisibility(GONE);

        // Inflated with attachToRoot true, so the layout's views become direct children of this
        // frame.
        LayoutInflater.from(getContext()).inflate(Layouts.rightControlView, this, true);
        findViewById(ViewIds.downloadButton).setOnClickListener(this);
        leftButton = findViewById(ViewIds.leftButton);
        rightButton = findViewById(ViewIds.rightButton);
        leftButton.setOnClickListener(this);

        // Only the right button may be missing from the layout; the download and left buttons are
        // used without a null check.
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
    }

    @Override
    public void g(a7.a_2 playerControl) {
        this.playerControl = playerControl;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void e(boolean isVisible, Animation anim) {
        // The animation argument is not used, so visibility changes at once.
        if (isVisible) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    public void h(boolean isLocked) {
        // Locking hides the view and unlocking shows it, whatever the last e call set.
        if (isLocked) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void a(int playState) {

    }

    @Override
    public void b(int playerState) {

    }

    @Override
    public void j(int currentPosition, int duration) {

    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener has been set.
        int i = v.getId();

        if (i == ViewIds.leftButton) {
            if (listener != null) {
                listener.onPrevClick();
            }
        } else if (i == ViewIds.downloadButton) {
            if (listener != null) {
                listener.onDownloadClick();
            }
        }  else if (i == ViewIds.rightButton) {
            if (listener != null) {
                listener.onNextClick();
            }
        }
    }

    public interface ControlListener {
        void onPrevClick();

        void onDownloadClick();

        void onNextClick();
    }
}
