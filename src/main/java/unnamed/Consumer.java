package unnamed;

/**
 * rxjava2's {@link io.reactivex.functions.Consumer} under the name the code uses.
 */
public interface Consumer<T> extends io.reactivex.functions.Consumer<T> {
}
