package lifecycle;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.android.ActivityEvent;

/**
 * Binds an Rx stream to the lifecycle of the screen that started it, for {@code compose(...)}.
 */
public class RxLifecycleUtils {

    public static <T> LifecycleTransformer<T> bindToLifecycle(LifecycleProvider<?> provider) {
        return provider.bindToLifecycle();
    }

    public static <T, E> LifecycleTransformer<T> bindUntilEvent(LifecycleProvider<E> provider, E event) {
        return provider.bindUntilEvent(event);
    }

    public static <T> LifecycleTransformer<T> bindUntilDestroy(LifecycleProvider<ActivityEvent> provider) {
        return provider.bindUntilEvent(ActivityEvent.DESTROY);
    }
}
