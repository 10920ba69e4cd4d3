/*
 * Drives MainActivity under Robolectric to check the header each bottom-navigation tab shows, the
 * customer-service entry points, the pull-to-refresh lock, the expired-user card, the update
 * prompt and the store check that runs during start-up. Each test calls activate() from the base
 * class first, then builds the activity with startMain, which also drains async work so the first
 * tab and any start-up dialogs are in place before assertions. selectTab and menu both end with a
 * looper pass, so fragment swaps and menu changes have landed before the container or the toolbar
 * is read. The tests share the app, session and backend fields of AppTestBase.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.tms.mastervpnzn.activity.CustomerServiceActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.fragment.ActivateVPNFragment;
import com.tms.mastervpnzn.fragment.ProfileFragment;
import com.tms.mastervpnzn.fragment.VIPFragment;
import com.tms.mastervpnzn.helper.Constant;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The main screen. */
public class MainScreenTest extends AppTestBase {

    /**
     * setup() runs create, start and resume; waitForAsyncTasks then lets background work begun in
     * those callbacks finish, so the tests see the settled screen and not its first frame.
     */
    private MainActivity startMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForAsyncTasks();
        return main;
    }

    /**
     * Selecting through the BottomNavigationView goes through the activity's own item listener,
     * the same path a tap takes, so any guard in that listener applies here too.
     */
    private static void selectTab(MainActivity main, int id) throws Exception {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(id);
        // The condition is true at once; the call is made only for the looper pass it gives, which
        // commits the fragment swap before shownTab reads it.
        waitFor(() -> true);
    }

    /**
     * The fragment currently filling the container, or null if no transaction has been committed
     * yet.
     */
    private static Fragment shownTab(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /** The options menu as the window's action bar holds it. */
    private static Menu menu(MainActivity main) throws Exception {
        // Lets a pending menu rebuild run first, so the items belong to the tab just selected and
        // not the previous one.
        waitFor(() -> true);
        return ((Toolbar) main.findViewById(R.id.action_bar)).getMenu();
    }

    /**
     * getNextStartedActivity consumes the intent, so two calls in a row each need their own start;
     * if nothing was started, it returns null and the test fails on getComponent.
     */
    private static void assertOpensCustomerService(MainActivity main) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerServiceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("cs", intent.getStringExtra("type"));
    }

    /**
     * The home tab shows the app and customer-service icons and hides the title, while the other
     * tabs swap that and name themselves in the title; going back home must restore the icons, so
     * the same three views are read across every switch.
     */
    @Test
    public void eachTabHasItsHeader() throws Exception {
        activate();
        MainActivity main = startMain();
        TextView title = main.findViewById(R.id.tv_tittle);
        View appIcon = main.findViewById(R.id.linear_app_icon);
        View csIcon = main.findViewById(R.id.linear_cs_icon);
        assertTrue(shownTab(main) instanceof ActivateVPNFragment);
        assertEquals(View.VISIBLE, appIcon.getVisibility());
        assertEquals(View.VISIBLE, csIcon.getVisibility());
        assertEquals(View.GONE, title.getVisibility());

        selectTab(main, R.id.navigation_vip);
        assertTrue(shownTab(main) instanceof VIPFragment);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals(app.getString(R.string.title_vip_plans), title.getText().toString());
        assertEquals(View.GONE, appIcon.getVisibility());
        assertEquals(View.GONE, csIcon.getVisibility());

        selectTab(main, R.id.navigation_profile);
        assertTrue(shownTab(main) instanceof ProfileFragment);
        assertEquals(app.getString(R.string.title_account), title.getText().toString());

        selectTab(main, R.id.navigation_activate_vpn);
        assertTrue(shownTab(main) instanceof ActivateVPNFragment);
        assertEquals(View.GONE, title.getVisibility());
        assertEquals(View.VISIBLE, appIcon.getVisibility());
    }

    /**
     * The contact_support item exists only on the home tab's menu, and both it and the img_cs icon
     * must lead to the same customer-service intent with type cs.
     */
    @Test
    public void homeMenuAndCsIconOpenCustomerServiceAndOtherTabsHaveNoMenu() throws Exception {
        activate();
        MainActivity main = startMain();
        assertNotNull(menu(main).findItem(R.id.contact_support));
        shadowOf(main).clickMenuItem(R.id.contact_support);
        assertOpensCustomerService(main);

        click(main.findViewById(R.id.img_cs));
        assertOpensCustomerService(main);

        selectTab(main, R.id.navigation_vip);
        assertNull(menu(main).findItem(R.id.contact_support));
        selectTab(main, R.id.navigation_profile);
        assertNull(menu(main).findItem(R.id.contact_support));
    }

    @Test
    public void swipeRefreshReactivatesAndHoldsTheTabsUntilTheAnswer() throws Exception {
        activate();
        MainActivity main = startMain();
        // Clearing user_type lets the test see when the refresh's answer arrives, since it comes
        // back as free only after the reactivation completes.
        session.clearByKey("user_type");
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh);
        // The user's pull-down gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // status_swipe_refresh acts as the lock: while it is true, tab changes are refused.
        assertTrue(session.getBoolean("status_swipe_refresh"));
        assertFalse(swipe.isRefreshing());

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // Set directly rather than through selectTab, so the toast and the unchanged selection can
        // be read before any looper pass.
        navigation.setSelectedItemId(R.id.navigation_vip);
        assertEquals(app.getString(R.string.info_still_refresh), ShadowToast.getTextOfLatestToast());
        // The selection stays on the home tab, so a refused change leaves no half-switched state.
        assertEquals(R.id.navigation_activate_vpn, navigation.getSelectedItemId());

        // Polls until the flag is cleared once the reactivation is handled; after that the same
        // tab change goes through and commits the VIP fragment.
        waitFor(() -> !session.getBoolean("status_swipe_refresh"));
        assertEquals("free", session.getString("user_type"));
        selectTab(main, R.id.navigation_vip);
        assertEquals(R.id.navigation_vip, navigation.getSelectedItemId());
        assertTrue(shownTab(main) instanceof VIPFragment);
    }

    @Test
    public void expiredUserGetsTheVipCardWhoseButtonOpensTheVipTab() throws Exception {
        activate();
        session.save("show_popup_expired", true); // as SplashActivity does at each start
        MainActivity main = startMain();
        // The card is a DialogFragment added under the tag buy_vip_card, so it is found by tag
        // rather than through a view.
        DialogFragment card = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("buy_vip_card");
        assertNotNull(card);
        assertTrue(card.getDialog().isShowing());
        // The flag is consumed as the card shows, which is what keeps a second MainActivity below
        // from showing it again.
        assertFalse(session.getBoolean("show_popup_expired"));

        // Whatever its id suggests, this button both removes the card and selects the VIP tab.
        click(card.getDialog().findViewById(R.id.btn_watch_video));
        assertNull(main.getSupportFragmentManager().findFragmentByTag("buy_vip_card"));
        assertEquals(R.id.navigation_vip, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(shownTab(main) instanceof VIPFragment);

        // Shown once per start: a new main screen without a new start shows no card.
        MainActivity again = startMain();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("buy_vip_card"));
    }

    @Test
    public void updateDialogOnlyForAnotherPublishedVersion() throws Exception {
        activate();
        // With the backend's default published version, start-up raises no alert dialog.
        startMain();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A published version other than the running one must bring up the update prompt.
        backend.setPublishedVersion("1.0.1");
        MainActivity main = startMain();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.info_update_app), shadowOf(dialog).getMessage().toString());
        // Confirming opens this package's store page with ACTION_VIEW and finishes the main
        // screen.
        click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.tms.mastervpnzn", store.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void storePageThatDoesNotAnswerLeavesTheScreenFree() throws Exception {
        activate();
        // A server socket with a backlog of one that is never accepted: the connection is queued
        // but nothing is ever written back, so a read from it only ends on a timeout.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Pointing STORE_URL at the silent socket makes the store check wait on a page that
            // never answers.
            Constant.STORE_URL = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            long started = System.currentTimeMillis();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Building the activity must still return within ten seconds, so the store check may
            // not hold up create, start and resume for its whole wait.
            assertTrue(System.currentTimeMillis() - started < 10000);
            // The home tab is committed anyway, so a stuck check leaves the screen usable.
            assertTrue(shownTab(main) instanceof ActivateVPNFragment);
        }
    }
}
