/*
 * Keeps app-wide boolean switches in one private SharedPreferences file. The single instance is
 * built lazily on the first getInstance call, from the application context, and then shared by
 * every caller.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import xyz.mxlei.mvvmx.base.BaseApplication;

/**
 * Saved switches by name. A switch never saved reads as false.
 */
public class PrefsCache {

    /**
     * volatile makes the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile PrefsCache instance;

    private final SharedPreferences prefs;

    private PrefsCache(Context context) {
        prefs = context.getSharedPreferences("prefs_cache", Context.MODE_PRIVATE);
    }

    public static PrefsCache getInstance() {
        if (instance == null) {
            synchronized (PrefsCache.class) {
                if (instance == null) {
                    instance = new PrefsCache(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public void put(String key, boolean value) {
        // apply writes to disk in the background, but getBoolean sees the new value at once.
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }
}
