/*
 * Keeps the logged-in user's session in memory: the login record, the full profile and the wallet,
 * each mirrored to `AppContext.sp()` storage. `init` reloads the stored values and, if a login
 * exists, refreshes them; `onLogin` stores a new login and refreshes the same way.
 * `updateUserFullInfo` fetches the profile with the token, then `getAuthInfo` adds the real-name
 * state, saves the profile and posts it on `RxBus`, while `updateWalletInfo` runs alongside.
 * `onLogout` clears memory and storage and posts "out". A token rejected by `AuthInterceptor` logs
 * out first and then tells the listener given to `init`.
 */
package com.brisavan.data.source.manager;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.UserFullInfo;
import com.brisavan.data.model.user.UserInfo;
import com.brisavan.data.model.wallet.WalletInfo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.AuthInterceptor;
import io.reactivex.functions.Consumer;
import unnamed.RxBus;
import unnamed.RxTransformers;
import io.reactivex.schedulers.Schedulers;
import unnamed.ToastUtils;

public class UserManager implements AuthInterceptor.OnTokenInvalidListener {

    /**
     * Lets the app react after a token-invalid logout; only the instance passed to `init` is kept
     * and called.
     */
    public interface TokenInvalidListener {
        void onTokenInvalid();
    }
    /**
     * Volatile so the double-checked locking in `getInstance` never hands out a partly built
     * instance.
     */
    private static volatile UserManager instance;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    /**
     * A non-null value is what `isLogin` treats as logged in, and it is the source of the token
     * and user id.
     */
    private UserInfo userInfo;
    /**
     * Replaced by each successful profile fetch; null before the first one and after logout.
     */
    private UserFullInfo userFullInfo;
    private WalletInfo walletInfo;
    private TokenInvalidListener listener;

    private UserManager() {

    }

    /**
     * Reads `userFullInfo.getId()`, so it may only run once `userFullInfo` has been set, as it is
     * in the success branch of `updateUserFullInfo`; the callback runs on an OkHttp background
     * thread.
     */
    private void getAuthInfo() {
        OkHttpClient client = new OkHttpClient();
        String url = com.brisavan.app.Hosts.url("https://php.service.example:8090/api/IdCard/authInfo");
        FormBody.Builder params = new FormBody.Builder()
                .add("userId", String.valueOf(userFullInfo.getId()));

        Request request = new Request.Builder()
                .url(url)
                .post(params.build())
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // A transport failure is ignored, so the profile is neither saved nor posted on this
            // path.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String strings = response.body().string();
                        Log.i("UserManager", strings);
                        if (!TextUtils.isEmpty(strings)) {
                            JSONObject object = new JSONObject(strings);
                            // Expects a body shaped like {"msg":{"real_name_auth_state":n}}; a
                            // missing key throws `JSONException`, which is caught, leaving the
                            // auth flag as the profile fetch set it.
                            int real_name_auth_state = object.getJSONObject("msg").getInt("real_name_auth_state");
                            userFullInfo.setIsRealNameAuth(real_name_auth_state);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for every response, including non-2xx or unparsable ones, so subscribers
                // still receive the profile without an updated auth flag.
                AppContext.sp().setUserFullInfo(userFullInfo);
                RxBus.getDefault().post(userFullInfo);
            }
        });
    }

    /**
     * Returns 0 when logged out instead of throwing.
     */
    public double getBalance() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getBalance();
    }


    public int getCoins() {
        if (walletInfo == null) {
            return 0;
        }
        return walletInfo.getCoinsNum();
    }

    public int getBrisavanCount() {
        if (walletInfo == null) {
            return 0;
        }
        return walletInfo.getCollageNum();
    }

    /**
     * Empty string rather than null when logged out, so requests built from it still carry a
     * value.
     */
    public String getToken() {
        if (userInfo == null) {
            return "";
        }
        return userInfo.getToken();
    }

    public UserFullInfo getUserFullInfo() {
        return userFullInfo;
    }

    public long getUserId() {
        if (userInfo == null) {
            return 0;
        }
        return userInfo.getUserId();
    }

    public WalletInfo getWalletInfo() {
        return walletInfo;
    }

   /**
    * Loads stored state first so the getters work before any network reply; the refresh only
    * starts when a stored login record exists.
    */
   public void init(TokenInvalidListener l) {
        listener = l;
        userInfo = AppContext.sp().getLoginUser();
        userFullInfo = AppContext.sp().getUserFullInfo();
        walletInfo = AppContext.sp().getWalletInfo();
        if (isLogin()) {
            updateUserFullInfo();
        }
    }

    public boolean isLogin() {
        return userInfo != null;
    }

    /**
     * Persists the login before the in-memory assignment, then refreshes the profile and wallet
     * with the new token.
     */
    public void onLogin(UserInfo l) {
        AppContext.sp().setLoginUser(l);
        userInfo = l;
        updateUserFullInfo();
    }

    /**
     * Posts the plain string "out" so `RxBus` subscribers can tell a logout from the profile or
     * wallet objects posted elsewhere.
     */
    public void onLogout() {
        userInfo = null;
        userFullInfo = null;
        walletInfo = null;
        AppContext.sp().setLoginUser(null);
        AppContext.sp().setUserFullInfo(null);
        AppContext.sp().setWalletInfo(null);
        RxBus.getDefault().post("out");
    }

    @Override
    public void onTokenInvalid() {
        // Logs out before notifying, so the listener already sees a cleared session.
        onLogout();
        if (listener != null) {
            listener.onTokenInvalid();
        }
    }

    /**
     * Does nothing without a login; the wallet refresh at the end starts at once and does not wait
     * for the profile result.
     */
    public void updateUserFullInfo() {
        if (userInfo == null) {
            return;
        }

        // Network work runs on the io scheduler and the result is delivered on the main thread
        // after `exceptionTransformer` is applied.
        AppContext.http().getUserFullInfo(getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxTransformers.exceptionTransformer())
                .subscribe(new Consumer<ExtResult<UserFullInfo>>() {
                    @Override
                    public void accept(ExtResult<UserFullInfo> userFullInfoExtResult) throws Exception {
                        // Any non-success code shows the server message from `getD()` and ends the
                        // session, so a rejected token logs the user out.
                        if (userFullInfoExtResult.getC() == ExtResult.SUCCESS) {
                            userFullInfo = userFullInfoExtResult.getR();
                            getAuthInfo();
                        } else {
                            ToastUtils.showLongSafe(userFullInfoExtResult.getD());
                            onLogout();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
        updateWalletInfo();
    }

    /**
     * Sets no schedulers and does not check for a login, so when logged out it sends the empty
     * token; failures are only printed and the cached wallet is kept.
     */
    public void updateWalletInfo() {
        AppContext.http().getWallet(getToken()).subscribe(
                new Consumer<ExtResult<WalletInfo>>() {
                    @Override
                    public void accept(ExtResult<WalletInfo> walletInfoExtResult) throws Exception {
                        if (walletInfoExtResult.getC() == ExtResult.SUCCESS) {
                            walletInfo = walletInfoExtResult.getR();
                            AppContext.sp().setWalletInfo(walletInfo);
                            // Saved first, then posted as a `WalletInfo` object so subscribers
                            // read the same value that was stored.
                            RxBus.getDefault().post(walletInfoExtResult.getR());
                            AppLogger.d("WalletInfo >>>>" + new Gson().toJson(walletInfo));
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        throwable.printStackTrace();
                    }
                });
    }
}
