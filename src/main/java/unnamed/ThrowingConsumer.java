/*
 * A one-argument consumer whose accept may throw any Throwable, including Errors.
 */
package unnamed;

@FunctionalInterface
public interface ThrowingConsumer<T> {
  void accept(T value) throws Throwable;
}
