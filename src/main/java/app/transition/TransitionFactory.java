package app.transition;

import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.DataSource;

/**
 * Chooses a Glide transition for each load from its data source and whether it is the first
 * resource.
 */
public interface TransitionFactory {
    Transition build(DataSource dataSource, boolean isFirstResource);
}
