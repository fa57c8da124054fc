/*
 * Wraps one private SharedPreferences file in a lazily created singleton bound to the application
 * context. Every object getter and setter goes through the private put and get pair, which use a
 * single Gson instance and a fixed key. The two first-run flags are stored as plain booleans and
 * can only be set to true. Writes use apply, so they return before the data reaches disk.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brisavan.data.model.BannerInfo;
import com.brisavan.data.model.ProductEntity;
import com.brisavan.data.model.base.ExtPage;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.data.model.user.UserInfo;
import com.brisavan.data.model.wallet.WalletInfo;

import java.lang.reflect.Type;
import java.util.List;

import xyz.mxlei.mvvmx.base.BaseApplication;

/**
 * The app's saved state, returned by AppContext.sp(): the first-run flags, the logged-in user with
 * his full info and wallet, and the last lists shown on the home and catalogue screens, so they
 * can be shown before the network answers. Objects are kept as Gson JSON; setting null removes
 * the entry, and a missing entry reads as null.
 */
public class AppPrefs {

    /**
     * This is the file name; changing it, or renaming any key below, makes the values saved under
     * the old name unreachable.
     */
    private static final String NAME = "app_prefs";
    private static final String KEY_INIT = "init";
    private static final String KEY_PRIVACY_ON = "privacyOn";
    private static final String KEY_LOGIN_USER = "loginUser";
    private static final String KEY_USER_FULL_INFO = "userFullInfo";
    private static final String KEY_WALLET_INFO = "walletInfo";
    private static final String KEY_BANNER_LIST = "bannerList";
    private static final String KEY_HOME_BRISAVAN_LIST = "homeBrisavanList";
    private static final String KEY_HOME_SPIKE_LIST = "homeSpikeList";
    private static final String KEY_BRISAVAN_LIST = "brisavanList";
    private static final String KEY_PURCHASE_LIST = "purchaseList";

    /**
     * The field is volatile so that the double-checked locking in getInstance never lets another
     * thread see a half-built instance.
     */
    private static volatile AppPrefs instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private AppPrefs(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance() {
        if (instance == null) {
            synchronized (AppPrefs.class) {
                if (instance == null) {
                    // The application context is used so that the singleton holds no shorter-lived
                    // context.
                    instance = new AppPrefs(BaseApplication.getInstance());
                }
            }
        }
        return instance;
    }

    private void put(String key, Object value) {
        if (value == null) {
            // Null removes the key instead of storing the JSON text null, so the matching getter
            // reads null afterwards.
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, gson.toJson(value)).apply();
        }
    }

    /**
     * Taking a Type instead of a Class lets callers pass generic types such as List<BannerInfo>,
     * which Gson needs to build the right element class.
     */
    private <T> T get(String key, Type type) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, type);
    }

    /**
     * True once the first-run consent has been answered either way.
     */
    public boolean isInit() {
        return prefs.getBoolean(KEY_INIT, false);
    }

    /**
     * Only ever writes true; nothing here clears the flag again.
     */
    public void setInit() {
        prefs.edit().putBoolean(KEY_INIT, true).apply();
    }

    /**
     * True once the privacy terms have been agreed to.
     */
    public boolean isPrivacyOn() {
        // Reads false until setPrivacyOn has run once.
        return prefs.getBoolean(KEY_PRIVACY_ON, false);
    }

    public void setPrivacyOn() {
        prefs.edit().putBoolean(KEY_PRIVACY_ON, true).apply();
    }

    public UserInfo getLoginUser() {
        return get(KEY_LOGIN_USER, UserInfo.class);
    }

    public void setLoginUser(UserInfo userInfo) {
        put(KEY_LOGIN_USER, userInfo);
    }

    public UserFullInfo getUserFullInfo() {
        return get(KEY_USER_FULL_INFO, UserFullInfo.class);
    }

    public void setUserFullInfo(UserFullInfo userFullInfo) {
        put(KEY_USER_FULL_INFO, userFullInfo);
    }

    public WalletInfo getWalletInfo() {
        return get(KEY_WALLET_INFO, WalletInfo.class);
    }

    public void setWalletInfo(WalletInfo walletInfo) {
        put(KEY_WALLET_INFO, walletInfo);
    }

    public List<BannerInfo> getBannerList() {
        // The anonymous TypeToken subclass keeps the List<BannerInfo> element type. Without it
        // Gson would build generic maps instead of BannerInfo objects.
        return get(KEY_BANNER_LIST, new TypeToken<List<BannerInfo>>() {
        }.getType());
    }

    public void setBannerList(List<BannerInfo> list) {
        put(KEY_BANNER_LIST, list);
    }

    public List<ProductEntity> getHomeBrisavanList() {
        return get(KEY_HOME_BRISAVAN_LIST, new TypeToken<List<ProductEntity>>() {
        }.getType());
    }

    public void setHomeBrisavanList(List<ProductEntity> list) {
        put(KEY_HOME_BRISAVAN_LIST, list);
    }

    public List<ProductEntity> getHomeSpikeList() {
        return get(KEY_HOME_SPIKE_LIST, new TypeToken<List<ProductEntity>>() {
        }.getType());
    }

    public void setHomeSpikeList(List<ProductEntity> list) {
        put(KEY_HOME_SPIKE_LIST, list);
    }

    /**
     * Stores the whole page wrapper, not just its items, so whatever ExtPage holds beside the
     * items comes back as it was.
     */
    public ExtPage<ProductEntity> getBrisavanList() {
        return get(KEY_BRISAVAN_LIST, new TypeToken<ExtPage<ProductEntity>>() {
        }.getType());
    }

    public void setBrisavanList(ExtPage<ProductEntity> page) {
        put(KEY_BRISAVAN_LIST, page);
    }

    public ExtPage<ProductEntity> getPurchaseList() {
        return get(KEY_PURCHASE_LIST, new TypeToken<ExtPage<ProductEntity>>() {
        }.getType());
    }

    public void setPurchaseList(ExtPage<ProductEntity> page) {
        put(KEY_PURCHASE_LIST, page);
    }
}
