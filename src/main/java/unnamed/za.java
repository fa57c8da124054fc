package unnamed;

/**
 * rxjava2's {@link io.reactivex.schedulers.Schedulers} under the name the code uses.
 */
public final class za {
    private za() {
    }

    public static io.reactivex.Scheduler io() {
        return io.reactivex.schedulers.Schedulers.io();
    }
}
