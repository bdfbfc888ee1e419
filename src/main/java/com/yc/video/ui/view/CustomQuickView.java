/*
 * Provides a FloatingLayer overlay that inflates a container holding an icon and a label, and
 * shows a fixed speed message. Visibility works on two levels: setPlayState shows or hides the
 * whole frame, while dismiss fades the container out and then hides it. reset cancels that fade
 * and shows the container again at reduced opacity. Because reset calls into the controller,
 * setListener2 has to supply one first. Several FloatingLayer callbacks are empty.
 */
package com.yc.video.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yc.video.R;

import app.overlay.FloatingLayer;

/**
 * Overlay layer whose visibility follows the player state given to setPlayState. Dismiss fades only
 * the inner container, never this frame.
 */
public class CustomQuickView extends FrameLayout implements FloatingLayer {
  /**
   * Set only by setListener2; reset dereferences it.
   */
  public app.player.listener.ViewStateListener controller;
  public Context context;
  public LinearLayout container;
  public ImageView icon;
  public TextView label;

  public CustomQuickView(Context context) {
    super(context);
    init(context);
  }

  public CustomQuickView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public CustomQuickView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public final void init(Context context) {
    this.context = context;
    // Starts GONE, so nothing shows until setPlayState reports a state outside the hidden list.
    setVisibility(GONE);

    // With a root and attachToRoot true, inflate adds the layout under this frame and returns the
    // frame, so bindViews searches the new children. bindViews must run after this call, or its
    // lookups find nothing.
    View view = LayoutInflater.from(this.context).inflate(R.layout.j, this, true);
    bindViews(view);
    prepare();
  }

  public final void bindViews(View view) {
    // 绑定控件
    container = view.findViewById(R.id.t);
    icon = view.findViewById(R.id.j);
    label = view.findViewById(R.id.H);
  }

  public final void prepare() {
  }

  @Override
  public void animateVisibility(boolean show, Animation animation) {

  }

  @Override
  public void dismiss() {
    // After the 300 ms fade, the end listener sets the container to GONE. The frame stays VISIBLE
    // but shows nothing until reset.
    container.animate()
        .alpha(0f)
        .setDuration(300L)
        .setListener(new AnimatorListenerAdapter() {
          @Override
          public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            LinearLayout layout = getContainer(CustomQuickView.this);
            layout.setVisibility(GONE);
          }
        })
        .start();
  }

  @Override
  public View getView() {
    return this;
  }

  @Override
  public void reset() {
    // setListener2 must be called before reset, because controller is null until then.
    controller.hide();
    // Cancelling first makes a running dismiss fade end now, so its end callback sets GONE before
    // the VISIBLE below, not after it.
    container.animate().cancel();
    container.setVisibility(VISIBLE);
    // Restores the container from the alpha 0 that dismiss leaves.
    container.setAlpha(0.72f);
  }

  @Override
  public void setListener2(app.player.listener.ViewStateListener controller) {
    this.controller = controller;
  }

  @Override
  public void setProgress(int layerMode) {

  }

  /**
   * speed is ignored; every call sets the same icon and the same 3X label.
   */
  @Override
  public void setOffset(int speed) {
    icon.setImageResource(R.drawable.b);
    label.setText("3X倍速");
  }

  @Override
  public void setPosition(int width, int height, int orientation) {

  }

  @Override
  public void setViewSize(int width, int height) {

  }

  @Override
  public void setPlayState(int playerState) {
    // Hidden in these player states, shown in all others
    switch (playerState) {
      case 0:
      case 8:
      case 1:
      case 2:
      case -1:
      case 5:
      case 9:
        setVisibility(GONE);
        break;
      default:
        setVisibility(VISIBLE);
        break;
    }
  }

  @Override
  public void setControlsVisible(boolean visible) {

  }

  @Override
  public void setWidth(int width) {

  }

  /**
   * Static accessor that the dismiss listener uses to reach the container.
   */
  public static LinearLayout getContainer(CustomQuickView view) {
    return view.container;
  }
}
