package com.pellarex.baselib.rx;

import com.trello.rxlifecycle3.LifecycleProvider;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Runs the work on the io threads, hands the results to the main thread, and ends with the screen. */
public class RxSchedulers {

    public static <T> ObservableTransformer<T, T> applySchedulers(LifecycleProvider<?> provider) {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(provider.<T>bindToLifecycle());
    }
}
