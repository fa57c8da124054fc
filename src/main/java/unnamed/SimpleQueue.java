package unnamed;

/**
 * rxjava2's {@link io.reactivex.internal.fuseable.SimpleQueue} under the name the code uses.
 */
public interface SimpleQueue<T> extends io.reactivex.internal.fuseable.SimpleQueue<T> {
}
