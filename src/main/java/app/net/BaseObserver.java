/*
 * Base RxJava observer that ties a stream's lifecycle to a view's loading indicator and funnels
 * outcomes into success or failure hooks. Subscribing and each emitted item show the indicator
 * when dialogs are enabled, and completion or error hides it. Non-null items flow from onSuccess
 * to onResult to deliver, so a subclass may override whichever level it needs. Errors and null
 * items end in onFailure, which by default shows a toast only for a non-empty message.
 */
package app.net;

import android.accounts.NetworkErrorException;
import android.text.TextUtils;
import android.util.Log;

import app.mvp.BaseView;
import app.common.ToastUtils;

import com.pellarex.baselib.app.BaseApplication;
import com.pellarex.baselib.net.ServerException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<T> {
  private static final String TAG = "BaseObserver";
  /**
   * May be null; the progress helpers then do nothing.
   */
  private BaseView mView;
  private boolean isShowDialog = true;

  public BaseObserver(BaseView view) {
    this.mView = view;
  }

  public BaseObserver(BaseView view, boolean isShowDialog) {
    this.mView = view;
    this.isShowDialog = isShowDialog;
  }

  // 子类只需要实现onSuccess即可实现不同的逻辑处理
  public void onSuccess(T t) {
    onResult(t);
  }

  public void onResult(T t) {
    deliver(t);
  }

  public void deliver(T t) {
  }

  public final void hideProgress() {
    if (mView != null) {
      mView.hideLoading();
    }
  }

  public final void showProgress() {
    if (mView != null) {
      mView.showLoading();
    }
  }

  @Override
  public void onSubscribe(Disposable d) {
    if (isShowDialog) {
      showProgress();
    }
  }

  @Override
  public void onNext(T t) {
    if (isShowDialog) {
      showProgress();
    }
    if (t != null) {
      onSuccess(t);
    } else {
      // A null item reports code "0" with no message, so the default onFailure shows no toast.
      onFailure("0", "", false);
    }
  }

  @Override
  public void onError(Throwable e) {
    Log.e(TAG, "baseObserver onError: " + e.getMessage());
    e.printStackTrace();
    if (isShowDialog) {
      hideProgress();
    }

    // These connection, timeout, HTTP and host-lookup failures are flagged as network errors;
    // every other throwable gets false, and both cases pass the message from
    // ServerException.handleException.
    if (e instanceof ConnectException
        || e instanceof TimeoutException
        || e instanceof SocketTimeoutException
        || e instanceof HttpException
        || e instanceof NetworkErrorException
        || e instanceof UnknownHostException) {
      onFailure("", ServerException.handleException(e).getMessage(), true);
    } else {
      onFailure("", ServerException.handleException(e).getMessage(), false);
    }
  }

  @Override
  public void onComplete() {
    if (isShowDialog) {
      hideProgress();
    }
  }

  public void onFailure(String code, String msg, boolean isNetWorkError ){
    if (!TextUtils.isEmpty(msg)) {
      ToastUtils.show(BaseApplication.mContext, msg);
    }
  }
}
