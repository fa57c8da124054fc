package unnamed;

/**
 * rxjava3's {@link io.reactivex.rxjava3.functions.Supplier} under the name the code uses.
 */
public interface Supplier<T> extends io.reactivex.rxjava3.functions.Supplier<T> {
}
