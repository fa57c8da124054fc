package unnamed;

import io.reactivex.disposables.Disposable;

/**
 * Ends a subscription; a null or already ended one is left alone.
 */
public class DisposableUtils {

    public static void remove(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
