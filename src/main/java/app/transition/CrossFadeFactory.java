/*
 * Glide transition factory that cross-fades fresh loads but shows memory-cache hits at once. One
 * CrossFadeTransition is created on first need and reused for every later non-cache load. The
 * Builder supplies the duration, 300 by default, and leaves cross-fade off unless crossFadeEnabled
 * is set on it.
 */
package app.transition;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.DataSource;

public class CrossFadeFactory implements TransitionFactory{

    public final int duration;
    public final boolean crossFadeEnabled;
    public CrossFadeTransition transition;

    public CrossFadeFactory(int duration, boolean crossFadeEnabled) {
        this.duration = duration;
        this.crossFadeEnabled = crossFadeEnabled;
    }

    @Override
    public Transition build(DataSource dataSource, boolean isFirstResource) {
        // Memory-cache results get no animation, and every other data source gets the shared
        // cross-fade; isFirstResource does not affect the choice.
        return dataSource == DataSource.MEMORY_CACHE
                ? NoTransition.getInstance()
                : getOrCreateTransition();
    }

    public final Transition getOrCreateTransition() {
        if(transition == null) {
            transition = new CrossFadeTransition(duration, crossFadeEnabled);
        }
        return transition;
    }

    public static class Builder {
        public final int duration;
        public boolean crossFadeEnabled;

        public Builder() {
            this(300);
        }

        public Builder(int duration) {
            this.duration = duration;
        }

        public CrossFadeFactory build() {
            return new CrossFadeFactory(duration, crossFadeEnabled);
        }

    }
}
