package com.obsavio.brisavan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brisavan.data.model.base.ExtResult;
import com.brisavan.data.model.user.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import com.brisavan.data.source.manager.AlipayManager;
import com.brisavan.data.source.manager.UserManager;
import com.brisavan.data.source.manager.WechatManager;
import com.obsavio.brisavan.ui.ad.SplashEyeManager;
import com.obsavio.brisavan.ui.widget.LoadingDialog;
import com.obsavio.brisavan.ui.widget.ToastUtil;

import java.lang.reflect.Field;

import backend.BackendServer;
import io.reactivex.Observable;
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
        Map<String, Object> sms = new HashMap<>();
        sms.put("mobile", mobile);
        await(AppContext.http().getSms(AppContext.http().createBody(sms)));
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        body.put("validateCode", server.lastSmsCode(mobile));
        ExtResult<UserInfo> r = await(AppContext.http().login(AppContext.http().createBody(body)));
        AppContext.user().onLogin(r.getR());
        waitFor(() -> AppContext.sp().getUserFullInfo() != null);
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
        v.performClick();
        waitFor(() -> true);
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
}
