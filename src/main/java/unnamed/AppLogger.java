package unnamed;

import android.util.Log;

/**
 * Debug log switched on or off once at start (PinkApplication.onCreate). When off, nothing is
 * written.
 */
public class AppLogger {

    private static final String TAG = "AppLogger";
    private static boolean enabled;

    public static void init(boolean enable) {
        enabled = enable;
    }

    public static void d(Object msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(Object msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }
}
