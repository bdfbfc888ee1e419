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

    public static <T> LifecycleTransformer<T> bind(LifecycleProvider<?> provider) {
        return bindToLifecycle(provider);
    }

    public static <T> LifecycleTransformer<T> bindLifecycle(LifecycleProvider<?> provider) {
        return bindToLifecycle(provider);
    }

    public static <T> LifecycleTransformer<T> bindActivity(LifecycleProvider<?> provider) {
        return bindToLifecycle(provider);
    }

    public static <T> LifecycleTransformer<T> bindToActivity(LifecycleProvider<?> provider) {
        return bindToLifecycle(provider);
    }

    public static <T> LifecycleTransformer<T> applyLifecycle(LifecycleProvider<?> provider) {
        return bindToLifecycle(provider);
    }

    public static <T, E> LifecycleTransformer<T> bindUntil(LifecycleProvider<E> provider, E event) {
        return bindUntilEvent(provider, event);
    }

    public static <T, E> LifecycleTransformer<T> bindFragment(LifecycleProvider<E> provider, E event) {
        return bindUntilEvent(provider, event);
    }
}
