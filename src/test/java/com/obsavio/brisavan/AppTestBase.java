package com.obsavio.brisavan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brisavan.data.model.OrderEntity;
import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.AddressInfo;
import com.brisavan.data.model.user.UserInfo;
import com.brisavan.data.model.wallet.WalletInfo;
import com.brisavan.util.StringUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.security.NoSuchAlgorithmException;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import com.brisavan.data.source.manager.AlipayManager;
import com.brisavan.data.source.manager.UserManager;
import com.brisavan.data.source.manager.WechatManager;
import com.obsavio.brisavan.ui.ad.SplashEyeManager;
import com.obsavio.brisavan.ui.widget.EditDialogFragment;
import com.obsavio.brisavan.ui.widget.LoadingDialog;
import com.obsavio.brisavan.ui.widget.ToastUtil;

import java.lang.reflect.Field;

import backend.BackendServer;
import io.reactivex.Observable;
import okhttp3.RequestBody;
import unnamed.ApiClient;
import unnamed.AppContext;
import unnamed.AppPrefs;
import unnamed.PrefsCache;
import unnamed.RxBus;

/** Starts the backend stand-in once per sandbox and points the app's hosts at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer server;

    /** App-wide singletons that hold the previous test's application, prefs or subscribers. */
    private static final Class<?>[] SINGLETONS = {AppPrefs.class, UserManager.class, ApiClient.class, RxBus.class,
            PrefsCache.class, WechatManager.class, AlipayManager.class, LoadingDialog.class, SplashEyeManager.class};

    @Before
    public void pointAppAtBackend() throws Exception {
        // a fresh stand-in per test: every test starts from the seed data
        if (server != null) {
            server.stop();
        }
        server = BackendServer.start(0);
        System.setProperty("brisavan.backend", server.baseUrl());
        for (Class<?> c : SINGLETONS) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        Field lastToast = ToastUtil.class.getDeclaredField("lastShowTime");
        lastToast.setAccessible(true);
        lastToast.set(null, 0L);
    }

    /** Starts the test over on a stand-in whose seed data is changed so; call it before the test's first step. */
    public void reseed(Consumer<JsonObject> change) throws Exception {
        JsonObject seed;
        try (Reader r = Files.newBufferedReader(Paths.get("stubs/backend/seed.json"), StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, JsonObject.class);
        }
        change.accept(seed);
        File f = File.createTempFile("seed", ".json");
        f.deleteOnExit();
        try (Writer w = Files.newBufferedWriter(f.toPath(), StandardCharsets.UTF_8)) {
            new Gson().toJson(seed, w);
        }
        System.setProperty("brisavan.seed", f.getPath());
        try {
            pointAppAtBackend();
        } finally {
            System.clearProperty("brisavan.seed");
        }
    }

    /** Runs the main looper until the condition holds, letting background calls finish. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T await(Observable<T> observable) {
        final AtomicReference<T> result = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();
        observable.subscribe(result::set, error::set);
        waitFor(() -> result.get() != null || error.get() != null);
        if (error.get() != null) throw new RuntimeException(error.get());
        return result.get();
    }

    /** Logs in through the app's own login call, with the code the stand-in texted. */
    public static UserInfo login(String mobile) {
        await(AppContext.http().getSms(body("mobile", mobile)));
        ExtResult<UserInfo> r = await(AppContext.http().login(body("mobile", mobile, "validateCode", server.lastSmsCode(mobile))));
        AppContext.user().onLogin(r.getR());
        // this user's info, not the one a login earlier in the test saved
        waitFor(() -> AppContext.sp().getUserFullInfo() != null && mobile.equals(AppContext.sp().getUserFullInfo().getMobile()));
        return r.getR();
    }

    public static <A extends Activity> A start(Class<A> cls) {
        return start(cls, new Intent());
    }

    public static <A extends Activity> A start(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        waitFor(() -> true);
        return c.get();
    }

    /** The activity the given one started last, built and shown. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError("no activity started");
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return start(cls, intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void click(View root, int id) {
        View v = root.findViewById(id);
        if (v == null) throw new AssertionError("no view " + id);
        tap(v);
        waitFor(() -> true);
    }

    /** Taps the view as a user can: only one shown on the screen, not one that is or sits in a gone or invisible view. */
    public static void tap(View v) {
        if (!v.isShown()) throw new AssertionError("not shown on the screen: " + v);
        v.performClick();
    }

    /** Drags the shown view up by a finger from near its bottom and lets go, as a user pulls for the next page; lets the load run. */
    public static void pullUp(View v) {
        drag(v, -40);
    }

    /** Drags the shown view down by a finger from near its top and lets go, as a user pulls to refresh; lets the refresh run. */
    public static void pullDown(View v) {
        drag(v, 40);
    }

    private static void drag(View v, float step) {
        if (!v.isShown()) throw new AssertionError("not shown on the screen: " + v);
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = step < 0 ? v.getHeight() - 10 : 10;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y + step * 10, 0));
        for (int i = 0; i < 20; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        waitFor(() -> true);
    }

    /** Taps the row at this position of a shown list or grid. */
    public static void tapItem(AdapterView<?> list, int position) {
        View row = list.getChildAt(position);
        if (row == null || !row.isShown()) throw new AssertionError("row not shown on the screen: " + position);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void type(View root, int id, String s) {
        ((TextView) root.findViewById(id)).setText(s);
    }

    public static Fragment fragment(FragmentActivity a, String tag) {
        return a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    public static String text(Activity a, int id) {
        return text(root(a), id);
    }

    /** Taps the view, types the value on the edit screen it opens and saves; answers that screen. */
    public static EditDialogFragment edit(Activity a, int id, String value) {
        click(root(a), id);
        EditDialogFragment editor = (EditDialogFragment) next(a);
        type(root(editor), R.id.editor, value);
        click(root(editor), R.id.btn_save);
        return editor;
    }

    /** A number no seed account has: the server opens a fresh account for it. */
    public static String freshMobile() {
        return "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000L);
    }

    // ---- setup through the app's own API calls, for the logged-in user

    /** The request body of these key/value pairs, as the app's calls send it. */
    public static RequestBody body(Object... keyValues) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) m.put((String) keyValues[i], keyValues[i + 1]);
        return AppContext.http().createBody(m);
    }

    public static String token() {
        return AppContext.user().getToken();
    }

    /** The password as the app sends it. */
    public static String md5(String pwd) {
        try {
            return StringUtils.md5(pwd);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public static WalletInfo wallet() {
        return await(AppContext.http().getWallet(token())).getR();
    }

    /** Sets the pay password of the logged-in user (this number) by the app's SMS-checked reset, whatever it was; answers its md5. */
    public static String setPayPassword(String mobile, String pwd) {
        await(AppContext.http().getSms(body("mobile", mobile)));
        ExtResult r = await(AppContext.http().resetPayPwd(body("newPayPwd", md5(pwd), "reNewPayPwd", md5(pwd),
                "validationCode", server.lastSmsCode(mobile)), token()));
        assertEquals(r.getD(), 1, r.getC());
        return md5(pwd);
    }

    /** Adds an address (浙江省杭州市西湖区文三路1号) through the app's call; answers it as the server lists it. */
    public static AddressInfo addAddress(String name, boolean isDefault) {
        ExtResult r = await(AppContext.http().newAddress(body("name", name, "mobile", "13912345678", "province", "浙江省",
                "city", "杭州市", "area", "西湖区", "address", "文三路1号", "isDefault", isDefault), token()));
        assertEquals(r.getD(), 1, r.getC());
        for (AddressInfo a : await(AppContext.http().getAddressList(token())).getR()) {
            if (name.equals(a.getName())) return a;
        }
        throw new AssertionError("address not saved");
    }

    public static OrderEntity commitOrder(long ruleId, int type) {
        ExtResult<OrderEntity> r = await(AppContext.http().commitOrder(token(), body("ruleId", ruleId, "type", type)));
        assertEquals(r.getD(), 1, r.getC());
        return r.getR();
    }

    /** An order of the product, paid from the balance of the logged-in user (this number) to a new address. */
    public static OrderEntity paidOrder(String mobile, long ruleId, int type) {
        String pwd = setPayPassword(mobile, "123456");
        AddressInfo a = addAddress("收货人", false);
        OrderEntity o = commitOrder(ruleId, type);
        ExtResult r = await(AppContext.http().updateOrder(token(), body("id", o.getId(), "addressId", a.getId(),
                "payType", 4, "payPwd", pwd)));
        assertEquals(r.getD(), 1, r.getC());
        return o;
    }
}
