package unnamed;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

/**
 * rxjava3's {@link RxJavaPlugins} scheduler hooks under the name the code uses.
 */
public final class SchedulerHooks {
    private SchedulerHooks() {
    }

    public static Scheduler initSingleScheduler(Supplier<Scheduler> supplier) {
        return RxJavaPlugins.initSingleScheduler(supplier);
    }

    public static Scheduler initComputationScheduler(Supplier<Scheduler> supplier) {
        return RxJavaPlugins.initComputationScheduler(supplier);
    }

    public static Scheduler initIoScheduler(Supplier<Scheduler> supplier) {
        return RxJavaPlugins.initIoScheduler(supplier);
    }

    public static Scheduler initNewThreadScheduler(Supplier<Scheduler> supplier) {
        return RxJavaPlugins.initNewThreadScheduler(supplier);
    }

    public static Scheduler onSingleScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onSingleScheduler(scheduler);
    }

    public static Scheduler onComputationScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onComputationScheduler(scheduler);
    }

    public static Scheduler onIoScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onIoScheduler(scheduler);
    }

    public static Scheduler onNewThreadScheduler(Scheduler scheduler) {
        return RxJavaPlugins.onNewThreadScheduler(scheduler);
    }
}
