/*
 * Runs the launch flow with the base class's helpers: StartActivity's guide pager and its
 * "privacy" dialog, then SplashActivity, then the BrisavanActivity shell and its tab fragments.
 * Consent is read from AppContext.sp(): isInit turns true on either answer, isPrivacyOn only on
 * agree. The agree test also grants phone-state and location permissions and feeds in a simulated
 * GPS fix, which it checks through PinkApplication.latitude. The returning test sets init and logs
 * in before starting, so no guide is tapped.
 */
package com.obsavio.brisavan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.brisavan.app.PinkApplication;
import com.obsavio.brisavan.AppTestBase;
import com.obsavio.brisavan.R;
import com.obsavio.brisavan.ui.fragment.BrisavanAllFragment;
import com.obsavio.brisavan.ui.home.HomeNewFragment;
import com.obsavio.brisavan.ui.profile.ProfileFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppContext;

/** First-run consent, the returning launch, switching tabs. */
public class LaunchTest extends AppTestBase {

    /** Scrolls the guide to its last page and taps its button. */
    private static void tapGuideButton(StartActivity start) {
        // banner1 may wrap the pager in other layouts, so findPager searches depth-first for it.
        ViewPager pager = findPager(start.findViewById(R.id.banner1));
        // Index 2 is the third page, taken as the guide's last; false jumps there without
        // animation.
        pager.setCurrentItem(2, false);
        waitFor(() -> true);
        // The pager keeps several pages as children, each with its own btn view. The visible one
        // is taken as the last page's; if more than one were visible, the last child would win.
        View button = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View b = pager.getChildAt(i).findViewById(R.id.btn);
            if (b.getVisibility() == View.VISIBLE) button = b;
        }
        assertNotNull("last guide page shows its button", button);
        tap(button);
        waitFor(() -> true);
    }

    /**
     * Returns the first ViewPager found depth-first, or null if the tree holds none.
     */
    private static ViewPager findPager(View v) {
        if (v instanceof ViewPager) return (ViewPager) v;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (g.getChildAt(i) instanceof ViewGroup) {
                ViewPager p = findPager(g.getChildAt(i));
                if (p != null) return p;
            }
        }
        return null;
    }

    private static View privacyDialog(StartActivity start) {
        Fragment f = start.getSupportFragmentManager().findFragmentByTag("privacy");
        assertNotNull("privacy dialog shown", f);
        // Uses the fragment's own view if it has one, otherwise the decor view of the dialog's
        // window, so the click helper finds the buttons either way.
        return f.getView() != null ? f.getView() : ((androidx.fragment.app.DialogFragment) f).getDialog().getWindow().getDecorView();
    }

    @Test
    public void firstRunAgreeWithPermissionsGoesThroughSplashToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before start, so that agreeing can go on to read the phone state and start
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        StartActivity start = start(StartActivity.class);
        assertFalse(AppContext.sp().isInit());
        tapGuideButton(start);
        // the phone has GPS on and network location off
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Network location is turned off, so only a GPS-provider fix like the one below can supply
        // the position.
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        click(privacyDialog(start), R.id.btn_agree);
        assertTrue(AppContext.sp().isInit());
        assertTrue(AppContext.sp().isPrivacyOn());
        // with the location permission, init starts the location: a GPS fix reaches the app
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2);
        fix.setLongitude(121.5);
        shadowOf(locations).simulateLocation(fix);
        waitFor(() -> true);
        // Latitude is compared within 0.0001 because it is a double.
        assertEquals(31.2, ((PinkApplication) app).latitude, 0.0001);
        // the splash ad reports no fill: on to the splash screen, then to the main shell
        Activity splash = next(start);
        assertTrue(splash instanceof SplashActivity);
        assertTrue(next(splash) instanceof BrisavanActivity);
    }

    @Test
    public void firstRunDeclineOpensMainWithoutPrivacyFlag() {
        StartActivity start = start(StartActivity.class);
        tapGuideButton(start);
        click(privacyDialog(start), R.id.btn_disagree);
        assertTrue(AppContext.sp().isInit());
        assertFalse(AppContext.sp().isPrivacyOn());
        assertTrue(next(start) instanceof BrisavanActivity);
    }

    @Test
    public void returningLaunchSkipsGuideAndRestoresSession() {
        // With init already set, next(start) below is reached without tapping the guide.
        AppContext.sp().setInit();
        login("13800000000");
        StartActivity start = start(StartActivity.class);
        Activity splash = next(start);
        assertTrue(splash instanceof SplashActivity);
        Activity main = next(splash);
        assertTrue(main instanceof BrisavanActivity);
        // the session is refreshed from the server: the wallet of the seed account
        waitFor(() -> AppContext.sp().getWalletInfo() != null);
        assertTrue(AppContext.user().isLogin());
    }

    @Test
    public void tabsSwitchFragments() {
        BrisavanActivity main = start(BrisavanActivity.class);
        // The shell opens on the home fragment.
        assertTrue(visible(main, HomeNewFragment.class));
        click(root(main), R.id.brisavan_tab);
        assertTrue(visible(main, BrisavanAllFragment.class));
        // The visible helper treats a hidden fragment as not visible, so switching tabs must hide
        // home, not only show the new tab.
        assertFalse(visible(main, HomeNewFragment.class));
        click(root(main), R.id.profile_tab);
        assertTrue(visible(main, ProfileFragment.class));
        click(root(main), R.id.home_tab);
        assertTrue(visible(main, HomeNewFragment.class));
        // After coming back to home, its tab label takes the checked color again.
        assertEquals(main.getResources().getColor(R.color.tab_text_checked),
                ((android.widget.TextView) main.findViewById(R.id.home_txt)).getCurrentTextColor());
    }

    @Test
    public void tabsSwitchAfterTheScreenIsRebuilt() {
        ActivityController<BrisavanActivity> c = Robolectric.buildActivity(BrisavanActivity.class).setup();
        // Recreating restores fragments from saved state. After a tab switch, no restored home
        // fragment may still show beneath profile.
        c.recreate(); // as on turning the phone
        waitFor(() -> true);
        BrisavanActivity main = c.get();
        click(root(main), R.id.profile_tab);
        assertTrue(visible(main, ProfileFragment.class));
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertFalse(f instanceof HomeNewFragment && f.getView().isShown());
        }
    }

    /**
     * Only the first fragment of the given class decides; it counts as visible when it is added
     * and not hidden. A second instance of the same class is never looked at.
     */
    private static boolean visible(BrisavanActivity main, Class<?> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.isAdded() && !f.isHidden();
        }
        return false;
    }
}
