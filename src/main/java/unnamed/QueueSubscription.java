/*
 * Combines a reactive-streams Subscription with a SimpleQueue, adding requestFusion so a consumer
 * can agree on a fusion mode and then poll items directly.
 */
package unnamed;

import org.reactivestreams.Subscription;

import io.reactivex.internal.fuseable.SimpleQueue;

public interface QueueSubscription extends Subscription, SimpleQueue {
    @Override
    void request(long num);

    @Override
    void cancel();

    int requestFusion(int mode);

    @Override
    Object poll() throws Exception;
    @Override
    void clear();
    @Override
    boolean isEmpty();
}
