package unnamed;

/**
 * rxandroid's {@link io.reactivex.android.schedulers.AndroidSchedulers} under the name the code uses.
 */
public final class MainThreadSchedulers {
    private MainThreadSchedulers() {
    }

    public static io.reactivex.Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
