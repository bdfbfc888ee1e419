/*
 * Thread-safe group of RxJava Disposables that can dispose them all at once. The member list is
 * created on the first add and guarded by the instance lock, while the volatile disposed flag lets
 * each operation return early without locking. Once dispose has run the container stays disposed:
 * later adds dispose their argument at once, and removals report false.
 */
package rx.disposables;

import io.reactivex.disposables.Disposable;
import app.utils.Preconditions;
import errors.ErrorHandler;
import io.reactivex.exceptions.CompositeException;
import io.reactivex.internal.util.f_2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class DisposableContainer implements Disposable, DisposableGroup {
    public List disposables;
    /**
     * The flag is read once before the lock and again inside it, because another thread may
     * dispose the container between the two reads.
     */
    public volatile boolean disposed;

    @Override
    public boolean add(Disposable disposable) {
        Preconditions.requireNonNull(disposable, "d is null");
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    List<Disposable> ds = disposables;
                    if (ds == null) {
                        ds = new LinkedList<>();
                        disposables = ds;
                    }

                    ds.add(disposable);

                    return true;
                }
            }
        }

        // This point is reached only when the container is already disposed, so the item is
        // disposed instead of being kept.
        disposable.dispose();
        return false;
    }

    @Override
    public boolean remove(Disposable disposable) {
        Preconditions.requireNonNull(disposable, "Disposable item is null");
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }

            List<Disposable> ds = disposables;
            if (ds == null || !ds.remove(disposable)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean delete(Disposable disposable) {
        // The item is disposed only when remove found and detached it, so an item not held here is
        // left alive.
        if (remove(disposable)) {
            disposable.dispose();
            return true;
        }
        return false;
    }

    // Disposes every entry; failures are collected and rethrown after all entries were tried
    public void disposeAll(List list) {
        if (list == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable disposable : (List<Disposable>) list) {
            try {
                disposable.dispose();
            } catch (Throwable ex) {
                ErrorHandler.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            // With several failures, all of them are wrapped in one CompositeException.
            if (errors.size() == 1) {
                throw f_2.d(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        List ds;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            ds = disposables;
            // The list is detached under the lock and disposed after the lock is released, so each
            // entry is disposed exactly once even when dispose calls race.
            disposables = null;
        }
        disposeAll(ds);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

}
