// Stand-in for OkGo's callback base interface (not served here; named unnamed.BaseCallback),
// extended by unnamed.ResponseCallback.
package unnamed;

public interface BaseCallback<T> {
}
