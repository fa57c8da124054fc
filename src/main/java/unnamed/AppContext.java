package unnamed;

import com.brisavan.data.source.manager.UserManager;

/**
 * One place to reach the app-wide singletons: the preference store, the API client and the user
 * manager.
 */
public class AppContext {

    public static AppPrefs sp() {
        return AppPrefs.getInstance();
    }

    public static ApiClient http() {
        return ApiClient.getInstance();
    }

    public static UserManager user() {
        return UserManager.getInstance();
    }
}
