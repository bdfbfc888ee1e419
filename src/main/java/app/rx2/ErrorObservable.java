package app.rx2;

import io.reactivex.internal.disposables.EmptyDisposable;

import reactive.BaseSource;
import reactive.SourceObserver;

public final class ErrorObservable extends BaseSource {
  public final Throwable error;

  /**
   * @param error the pre-existing Throwable instance to emit.
   */
  public ErrorObservable(Throwable error) {
    this.error = error;
  }

  @Override
  public void subscribeActual(SourceObserver observer) {
    EmptyDisposable.error(error, observer);
  }

}
