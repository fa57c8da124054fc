package unnamed;

import java.util.concurrent.Callable;

import io.reactivex.Scheduler;
import io.reactivex.android.plugins.RxAndroidPlugins;

/**
 * rxandroid's {@link RxAndroidPlugins} under the name the code uses.
 */
public final class RxJavaPlugins {
    private RxJavaPlugins() {
    }

    public static Scheduler initMainThreadScheduler(Callable<Scheduler> scheduler) {
        return RxAndroidPlugins.initMainThreadScheduler(scheduler);
    }

    public static Scheduler onMainThreadScheduler(Scheduler scheduler) {
        return RxAndroidPlugins.onMainThreadScheduler(scheduler);
    }
}
