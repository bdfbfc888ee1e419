/*
 * An Observable that, on each subscription, hands the observer an empty disposable and then the
 * stored error, so it emits no items and never completes.
 */
package app.rx2;

import io.reactivex.internal.disposables.EmptyDisposable;

import io.reactivex.Observable;
import io.reactivex.Observer;

public final class ErrorObservable extends Observable {
  public final Throwable error;

  /**
   * @param error the pre-existing Throwable instance to emit.
   */
  public ErrorObservable(Throwable error) {
    this.error = error;
  }

  @Override
  public void subscribeActual(Observer observer) {
    EmptyDisposable.error(error, observer);
  }

}
