package app.rx;

import io.reactivex.internal.schedulers.i_2;
import io.reactivex.internal.schedulers.j_2;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import rxhooks.SchedulerHooks;

public abstract class Schedulers {

    public static final Scheduler ioScheduler;

    public static final Scheduler computationScheduler;

    public static final Scheduler singleScheduler;

    public static final Scheduler trampolineScheduler;

    public static final Scheduler newThreadScheduler;

    static {
        ioScheduler = SchedulerHooks.initIoScheduler(new IoCallable());
        computationScheduler = SchedulerHooks.initComputationScheduler(new ComputationCallable());
        singleScheduler = SchedulerHooks.initSingleScheduler(new SingleCallable());
        trampolineScheduler = j_2.f();
        newThreadScheduler = SchedulerHooks.initNewThreadScheduler(new NewThreadCallable());
    }

    public static Scheduler getComputationScheduler() {
        return SchedulerHooks.onComputationScheduler(computationScheduler);
    }

    public static Scheduler getSingleScheduler() {
        return SchedulerHooks.onSingleScheduler(singleScheduler);
    }

    public static Scheduler getTrampolineScheduler() {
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
        public static final Scheduler a = new io.reactivex.internal.schedulers.e_2();
    }

    public abstract static class SingleHolder {
        public static final Scheduler a = new io.reactivex.internal.schedulers.d_2();
    }

    public abstract static class TrampolineHolder {
        public static final Scheduler a = new io.reactivex.internal.schedulers.b_2();
    }

    public abstract static class NewThreadHolder {
        public static final Scheduler a = new i_2();
    }
}
