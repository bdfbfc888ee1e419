package core.app.main.record.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;

import com.cyrovia.md5.record.ks.Ks2RecordActivity;

/** The KS2 screen's light sweep and frame pulse take turns: when this one ends the other starts, while the screen is open. */
public class AnimatorChainListener extends AnimatorListenerAdapter {
    public final Ks2RecordActivity activity;
    public final ObjectAnimator next;

    public AnimatorChainListener(Ks2RecordActivity activity, ObjectAnimator next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!activity.isFinishing()) {
            next.start();
        }
    }
}
