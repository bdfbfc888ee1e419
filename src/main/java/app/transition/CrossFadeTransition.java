/*
 * Glide transition that fades from whatever drawable the target now shows to the new one, using a
 * two-layer TransitionDrawable run for the given number of milliseconds, and reports true because
 * it sets the drawable itself.
 */
package app.transition;

import com.bumptech.glide.request.transition.Transition;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class CrossFadeTransition implements Transition{
    public final int duration;
    public final boolean crossFadeEnabled;

    public CrossFadeTransition(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public boolean transition(Object current, ViewAdapter adapter) {
        // The resource must be a Drawable; any other type fails this cast with ClassCastException.
        Drawable crossFadeDrawable = (Drawable) current;
        return crossFadeDrawable(crossFadeDrawable, adapter);
    }

    public boolean crossFadeDrawable(Drawable currentDrawable, ViewAdapter adapter) {
        Drawable previous = adapter.getCurrentDrawable();
        // An empty target fades in from transparent instead of using null as the first layer.
        if(previous == null) {
            previous = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {previous, currentDrawable});
        // With this off, the old layer stays drawn while the new one fades in over it; with it on,
        // the old layer also fades out.
        transitionDrawable.setCrossFadeEnabled(crossFadeEnabled);
        transitionDrawable.startTransition(duration);
        adapter.setDrawable(transitionDrawable);
        return true;
    }
}
