package rx.disposables;

import agent.Disposable;

/**
 * Callback that takes one Disposable and returns nothing.
 */
public interface DisposableConsumer {
    void accept(Disposable d);

}
