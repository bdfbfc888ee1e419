/*
 * Creates one instance of each RxJava scheduler kind when the class loads, and exposes some of
 * them through RxJavaPlugins hooks. Each Callable returns a Holder field, and the holder names
 * differ from what they hold: TrampolineHolder builds a ComputationScheduler, ComputationHolder a
 * NewThreadScheduler, and NewThreadHolder an IoScheduler. Followed through each chain, every field
 * still ends up with the scheduler its name states.
 */
package app.rx;

import io.reactivex.internal.schedulers.IoScheduler;
import io.reactivex.internal.schedulers.TrampolineScheduler;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.plugins.RxJavaPlugins;

public abstract class Schedulers {

    public static final Scheduler ioScheduler;

    public static final Scheduler computationScheduler;

    public static final Scheduler singleScheduler;

    public static final Scheduler trampolineScheduler;

    public static final Scheduler newThreadScheduler;

    static {
        // Each init hook calls its Callable, and only then does the JVM load the holder class and
        // build the scheduler; a handler installed beforehand may substitute its own scheduler.
        ioScheduler = RxJavaPlugins.initIoScheduler(new IoCallable());
        computationScheduler = RxJavaPlugins.initComputationScheduler(new ComputationCallable());
        singleScheduler = RxJavaPlugins.initSingleScheduler(new SingleCallable());
        trampolineScheduler = TrampolineScheduler.instance();
        newThreadScheduler = RxJavaPlugins.initNewThreadScheduler(new NewThreadCallable());
    }

    public static Scheduler getComputationScheduler() {
        // Runs the on-demand hook on every call, so a handler set later can still swap the
        // scheduler.
        return RxJavaPlugins.onComputationScheduler(computationScheduler);
    }

    public static Scheduler getSingleScheduler() {
        return RxJavaPlugins.onSingleScheduler(singleScheduler);
    }

    public static Scheduler getTrampolineScheduler() {
        // Returned directly, with no plugin hook applied.
        return trampolineScheduler;
    }

    public static final class ComputationCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return TrampolineHolder.a;
        }
    }

    public static final class SingleCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return SingleHolder.a;
        }
    }

    public static final class NewThreadCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return ComputationHolder.a;
        }
    }

    public static final class IoCallable implements Callable<Scheduler> {
        @Override
        public Scheduler call() {
            return NewThreadHolder.a;
        }
    }

    public abstract static class ComputationHolder {
        public static final Scheduler a = new io.reactivex.internal.schedulers.NewThreadScheduler();
    }

    public abstract static class SingleHolder {
        public static final Scheduler a = new io.reactivex.internal.schedulers.SingleScheduler();
    }

    public abstract static class TrampolineHolder {
        public static final Scheduler a = new io.reactivex.internal.schedulers.ComputationScheduler();
    }

    public abstract static class NewThreadHolder {
        public static final Scheduler a = new IoScheduler();
    }
}
