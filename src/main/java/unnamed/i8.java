package unnamed;

/**
 * rxandroid's {@link io.reactivex.android.schedulers.AndroidSchedulers} under the name the code uses.
 */
public final class i8 {
    private i8() {
    }

    public static io.reactivex.Scheduler mainThread() {
        return io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
    }
}
