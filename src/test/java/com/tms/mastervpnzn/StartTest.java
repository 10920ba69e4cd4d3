/*
 * Runs SplashActivity under Robolectric and checks where it sends the user: the welcome slides on
 * a first start, MainActivity once the intro is marked seen, or ErrorPageActivity when no server
 * address can be found or the device is offline. start builds the splash, waits until it has
 * started a next screen and returns that screen's class name. The address tests steer it through
 * its fallbacks by setting Constant fields and the backend's address lists for the Sina and TXT
 * pages. The permission and running-VPN tests cover the two things that halt the start before any
 * screen opens.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;


import com.tms.mastervpnzn.activity.ErrorPageActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.SplashActivity;
import com.tms.mastervpnzn.activity.WelcomeActivity;
import com.tms.mastervpnzn.core.VpnConfig;
import com.tms.mastervpnzn.helper.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The start and the welcome slides. */
public class StartTest extends AppTestBase {

    /** Starts SplashActivity and returns the class name of the screen it opens. */
    private String start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The next screen is started only after background work, so the test polls instead of
        // asserting right after setup.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        // peek leaves the intent queued while get consumes it, so each start call reads only its
        // own intent.
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    /** The button of the last slide, after paging there. */
    private static View lastSlideButton(WelcomeActivity welcome) throws Exception {
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // Jumps straight to the last page, the one meant to show btn_next.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        waitFor(() -> true);
        // The pager also keeps neighbouring pages as children, so the button is found by being
        // visible rather than by child index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View next = pager.getChildAt(i).findViewById(R.id.btn_next);
            if (next.getVisibility() == View.VISIBLE) return next;
        }
        throw new AssertionError("no slide shows its button");
    }

    @Test
    public void firstStartOpensTheIntroAndALaterStartTheMainScreen() throws Exception {
        assertEquals(WelcomeActivity.class.getName(), start());
        // The uuid is written after the next screen has started, so it is polled for.
        waitFor(() -> !session.getString("uuid").isEmpty());
        String uuid = session.getString("uuid");
        // The address of the server that answered is saved as the session's ip.
        assertEquals(backend.address(), session.getIPAddress());
        assertEquals("free", backend.user(uuid).getString("user_type"));

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(lastSlideButton(welcome));
        // Consumes the welcome screen's intent so it cannot be mistaken for the later start's.
        shadowOf(welcome).getNextStartedActivity();
        // Clearing uuid lets the test tell when the later start's activation has finished and
        // which uuid it wrote.
        session.clearByKey("uuid");
        assertEquals(MainActivity.class.getName(), start());
        // The later start activates the same user again (from the saved answer), not a new one.
        waitFor(() -> !session.getString("uuid").isEmpty());
        assertEquals(uuid, session.getString("uuid"));
    }

    /** Starts SplashActivity on a device that has not granted its permissions yet; it asks for them. */
    private static SplashActivity startAsking() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 101 is the splash's request code; onRequestPermissionsResult must be called back with
        // the same value.
        assertEquals(101, shadowOf(splash).getLastRequestedPermission().requestCode);
        // The system's permission screen.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        return splash;
    }

    @Test
    public void permissionsAreAskedAndARefusalEndsTheStart() throws Exception {
        // Denying one permission makes the splash ask for its permissions instead of going
        // straight on.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        String[] asked = {"read", "write", "phone", "location", "wifi"};
        SplashActivity splash = startAsking();
        // One denied entry among five is enough to end the start: a toast, a finish and no next
        // screen.
        splash.onRequestPermissionsResult(101, asked, new int[]{0, 0, PackageManager.PERMISSION_DENIED, 0, 0});
        assertEquals(app.getString(R.string.info_permissions_denied), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);

        SplashActivity granted = startAsking();
        // new int[5] is all zeros, which equals PERMISSION_GRANTED for every entry.
        granted.onRequestPermissionsResult(101, asked, new int[5]);
        waitFor(() -> shadowOf(granted).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastSlideButtonMarksTheIntroSeenAndOpensMain() throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        // Three slides, and the first hides its button.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, ((ViewGroup) pager.getChildAt(0)).findViewById(R.id.btn_next).getVisibility());
        assertFalse(session.isSkippedIntro());

        click(lastSlideButton(welcome));
        assertTrue(session.isSkippedIntro());
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void deadAddressesFallBackToTheSinaPageThenToTheTxtPage() throws Exception {
        // Making the first built-in address dead forces the start onto the fallback pages.
        Constant.SERVER_IP_1 = DEAD_ADDRESS;
        // The Sina page's second address answers; the TXT page is not needed.
        backend.setSinaAddresses(DEAD_ADDRESS, backend.address(), DEAD_ADDRESS);
        backend.setTxtAddresses(DEAD_ADDRESS);
        assertEquals(WelcomeActivity.class.getName(), start());
        assertEquals(backend.address(), session.getIPAddress());

        // No Sina address answers: the TXT page's does.
        session.clearByKey("ip");
        backend.setSinaAddresses(DEAD_ADDRESS, DEAD_ADDRESS, DEAD_ADDRESS);
        backend.setTxtAddresses(backend.address());
        assertEquals(WelcomeActivity.class.getName(), start());
        assertEquals(backend.address(), session.getIPAddress());
        // Also proves that activation succeeds on an address found through the TXT page.
        waitFor(() -> !session.getString("uuid").isEmpty());
    }

    @Test
    public void addressPagesThatFailGiveTheNextFallback() throws Exception {
        Constant.SERVER_IP_1 = DEAD_ADDRESS;
        // A Sina page without the address markers: the TXT page's address answers.
        Constant.DOMAIN_SINA = backend.storeUrl();
        backend.setTxtAddresses(backend.address());
        assertEquals(WelcomeActivity.class.getName(), start());
        assertEquals(backend.address(), session.getIPAddress());

        // Neither page can be fetched.
        session.clearByKey("ip");
        // Both pages sit on a dead address, so fetch failures rather than parse failures must
        // still end at the error page with no ip saved.
        Constant.DOMAIN_SINA = "http://" + DEAD_ADDRESS + "/sina";
        Constant.DOMAIN_TXT = "http://" + DEAD_ADDRESS + "/txt";
        assertEquals(ErrorPageActivity.class.getName(), start());
        assertEquals("", session.getIPAddress());
    }

    @Test
    public void offlineStartGivesTheErrorPage() throws Exception {
        // A null active network is how the connectivity check sees an offline device.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(ErrorPageActivity.class.getName(), start());
    }

    @Test
    public void noAnsweringAddressAnywhereGivesTheErrorPage() throws Exception {
        Constant.SERVER_IP_1 = DEAD_ADDRESS;
        backend.setSinaAddresses(DEAD_ADDRESS, DEAD_ADDRESS, DEAD_ADDRESS);
        backend.setTxtAddresses(DEAD_ADDRESS);
        assertEquals(ErrorPageActivity.class.getName(), start());
        assertEquals("", session.getIPAddress());
        // No uuid either, since activation needs an address to reach.
        assertEquals("", session.getString("uuid"));
    }

    @Test
    public void runningVpnAsksToTurnItOffFirst() throws Exception {
        // IsRunning is a static flag, and the dialog appears during setup before any next screen
        // is started.
        VpnConfig.IsRunning = true;
        session.save("smart_mode", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(app.getString(R.string.info_turn_off_vpn), shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(splash).peekNextStartedActivity() == null);

        // Confirming clears both the running flag and smart_mode, then goes on with the normal
        // start to the welcome slides.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        assertFalse(VpnConfig.IsRunning);
        assertFalse(session.getBoolean("smart_mode"));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
