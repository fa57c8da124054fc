package unnamed;

import android.widget.Toast;

import xyz.mxlei.mvvmx.base.BaseApplication;

/**
 * Long toast that may be asked for from any thread; it is shown on the main thread.
 */
public class ToastUtils {

    public static void showLongSafe(final String msg) {
        UiThreadRunner.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
            }
        });
    }
}
