package mvp;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * What a screen's createPresenter() hands back: attached to the screen when it is created and
 * detached when it is destroyed.
 */
public interface BasePresenter {

    void attach(LifecycleProvider<?> provider, Object view);

    void detach();
}
