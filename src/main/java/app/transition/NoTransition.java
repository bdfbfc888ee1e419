/*
 * Shared do-nothing Glide transition, plus a factory that returns that same single instance for
 * every load, whatever the data source.
 */
package app.transition;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.DataSource;

public class NoTransition implements Transition {

    public static final NoTransition instance = new NoTransition();

    public static final TransitionFactory noTransitionFactory = new NoTransitionFactory();

    public static Transition getInstance() {
        return instance;
    }


    public static TransitionFactory getFactory() {
        return noTransitionFactory;
    }

    @Override
    public boolean transition(Object current, ViewAdapter adapter) {
        // Returning false tells Glide that no drawable was set here, so the target applies the
        // resource itself.
        return false;
    }

    public static class NoTransitionFactory implements TransitionFactory {
        @Override
        public Transition build(DataSource dataSource, boolean isFirstResource) {
            return NoTransition.instance;
        }
    }
}
