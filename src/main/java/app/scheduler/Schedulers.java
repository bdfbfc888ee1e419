/*
 * Supplies the main-thread RxJava scheduler, a HandlerScheduler on the main Looper that posts
 * ordinary, non-asynchronous messages. The holder class creates it only when first read. Both the
 * initial value and each getMainThread call pass through RxAndroidPlugins hooks, so an installed
 * hook can replace the scheduler that callers receive.
 */
package app.scheduler;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

public abstract class Schedulers {

    public static final Scheduler mainThread = RxAndroidPlugins.initMainThreadScheduler(new Callable() {
        @Override
        public Scheduler call() {
            return MainSchedulerHolder.mainScheduler;
        }
    });

    public static Scheduler getMainThread() {
        return RxAndroidPlugins.onMainThreadScheduler(mainThread);
    }

    public abstract static class MainSchedulerHolder {
        public static final Scheduler mainScheduler = new HandlerScheduler(new Handler(Looper.getMainLooper()), false);
    }

}
