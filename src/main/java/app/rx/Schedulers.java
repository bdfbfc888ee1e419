package app.rx;

import io.reactivex.internal.schedulers.i_2;
import io.reactivex.internal.schedulers.j_2;

import java.util.concurrent.Callable;

import rxcore.RxScheduler;
import rxhooks.SchedulerHooks;

public abstract class Schedulers {

    public static final RxScheduler ioScheduler;

    public static final RxScheduler computationScheduler;

    public static final RxScheduler singleScheduler;

    public static final RxScheduler trampolineScheduler;

    public static final RxScheduler newThreadScheduler;

    static {
        ioScheduler = SchedulerHooks.initIoScheduler(new IoCallable());
        computationScheduler = SchedulerHooks.initComputationScheduler(new ComputationCallable());
        singleScheduler = SchedulerHooks.initSingleScheduler(new SingleCallable());
        trampolineScheduler = j_2.f();
        newThreadScheduler = SchedulerHooks.initNewThreadScheduler(new NewThreadCallable());
    }

    public static RxScheduler getComputationScheduler() {
        return SchedulerHooks.onComputationScheduler(computationScheduler);
    }

    public static RxScheduler getSingleScheduler() {
        return SchedulerHooks.onSingleScheduler(singleScheduler);
    }

    public static RxScheduler getTrampolineScheduler() {
        return trampolineScheduler;
    }

    public static final class ComputationCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() {
            return TrampolineHolder.a;
        }
    }

    public static final class SingleCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() {
            return SingleHolder.a;
        }
    }

    public static final class NewThreadCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() {
            return ComputationHolder.a;
        }
    }

    public static final class IoCallable implements Callable<RxScheduler> {
        @Override
        public RxScheduler call() {
            return NewThreadHolder.a;
        }
    }

    public abstract static class ComputationHolder {
        public static final RxScheduler a = new io.reactivex.internal.schedulers.e_2();
    }

    public abstract static class SingleHolder {
        public static final RxScheduler a = new io.reactivex.internal.schedulers.d_2();
    }

    public abstract static class TrampolineHolder {
        public static final RxScheduler a = new io.reactivex.internal.schedulers.b_2();
    }

    public abstract static class NewThreadHolder {
        public static final RxScheduler a = new i_2();
    }
}
