/*
 * Single-method callback that accepts an RxJava Disposable.
 */
package rx.disposables;

import io.reactivex.disposables.Disposable;

public interface DisposableConsumer {
    void accept(Disposable d);

}
