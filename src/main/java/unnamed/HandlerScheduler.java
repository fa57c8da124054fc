/*
 * A Scheduler that keeps no state of its own. scheduleDirect and createWorker both forward to one
 * delegate that is fixed when the object is built.
 */
package unnamed;

import android.os.Handler;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * rxandroid's HandlerScheduler (package-private there): runs work on the handler's looper,
 * through rxandroid's public {@link AndroidSchedulers#from(android.os.Looper, boolean)}.
 */
final class HandlerScheduler extends Scheduler {
    private final Scheduler scheduler;

    HandlerScheduler(Handler handler, boolean async) {
        // Only the handler's looper is used, not the handler itself, so posted work goes through a
        // handler that rxandroid makes for the same looper.
        scheduler = AndroidSchedulers.from(handler.getLooper(), async);
    }

    @Override
    public Disposable scheduleDirect(Runnable run, long delay, TimeUnit unit) {
        // Disposing the returned Disposable before the delay ends stops the run from starting.
        return scheduler.scheduleDirect(run, delay, unit);
    }

    @Override
    public Worker createWorker() {
        return scheduler.createWorker();
    }
}
