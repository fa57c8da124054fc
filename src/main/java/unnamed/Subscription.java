package unnamed;

/**
 * Reactive Streams' {@link org.reactivestreams.Subscription} under the name the code uses.
 */
public interface Subscription extends org.reactivestreams.Subscription {
}
