package unnamed;

/**
 * rxjava2's {@link io.reactivex.schedulers.Schedulers} under the name the code uses.
 */
public final class Schedulers2 {
    private Schedulers2() {
    }

    public static io.reactivex.Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
