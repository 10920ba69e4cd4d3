/*
 * Opens the profile tab of MainActivity and checks the rows of its RecyclerView, first for a free
 * account and then for one with a bound email. openProfile selects the tab, runs the main looper
 * and forces a tall measure and layout so every adapter position gets a view holder; row and text
 * then read views by position and id. clickAndGetKey taps a visible account button and returns the
 * key extra of the LoginPurchaseActivity intent it starts, which tells log in apart from change
 * account.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.tms.mastervpnzn.activity.CustomerServiceActivity;
import com.tms.mastervpnzn.activity.FeedbackActivity;
import com.tms.mastervpnzn.activity.ForgotPasswordActivity;
import com.tms.mastervpnzn.activity.LoginPurchaseActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.PurchaseHistoryActivity;
import com.tms.mastervpnzn.activity.RecoveryAccountActivity;
import com.tms.mastervpnzn.activity.RedeemActivity;
import com.tms.mastervpnzn.activity.VIPSecurityActivity;
import com.tms.mastervpnzn.fragment.VIPFragment;
import com.tms.mastervpnzn.helper.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileTest extends AppTestBase {

    @Test
    public void profileTabShowsTheFreeAccountAndItsRowsOpenTheirScreens() throws Exception {
        activate();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = openProfile(main);

        // Position 0 is the account banner; its icon is compared by the resource id the drawable
        // was created from, since drawables cannot be compared directly.
        View banner = row(rows, 0);
        assertEquals(app.getString(R.string.info_free_user), text(banner, R.id.account_title));
        assertEquals(R.drawable.ic_crown_free_user,
                shadowOf(((ImageView) banner.findViewById(R.id.account_icon)).getDrawable()).getCreatedFromResId());
        // Row positions are fixed by the adapter: 9 shows the version name, 3 the bound email or
        // info_unbinded, and 2 the user name.
        assertEquals(Utils.versionName(app), text(row(rows, 9), R.id.secondary));
        assertEquals(app.getString(R.string.info_unbinded), text(row(rows, 3), R.id.secondary));

        String userName = session.getString("user_name");
        // An empty name would make the clipboard comparison below pass without proving anything.
        assertFalse(userName.isEmpty());
        assertEquals(userName, text(row(rows, 2), R.id.secondary));
        // Tapping the name row copies the name to the clipboard rather than starting a screen.
        row(rows, 2).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(userName, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Pairs of adapter position and the activity that row must start; positions not listed are
        // not tapped in this loop.
        Object[][] screens = {{3, VIPSecurityActivity.class}, {4, RecoveryAccountActivity.class},
                {5, ForgotPasswordActivity.class}, {7, PurchaseHistoryActivity.class}, {11, FeedbackActivity.class},
                {12, CustomerServiceActivity.class}, {13, RedeemActivity.class}};
        for (Object[] screen : screens) {
            row(rows, (Integer) screen[0]).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            // The message names the row, so a failure points at the position whose screen differs.
            assertEquals("row " + screen[0], ((Class<?>) screen[1]).getName(), next.getComponent().getClassName());
            // The customer-service row must also pass type cs, as the main screen's entry points
            // do.
            if (screen[1] == CustomerServiceActivity.class) assertEquals("cs", next.getStringExtra("type"));
        }

        // A free account without a bound email hides change account and shows log in, which opens
        // LoginPurchaseActivity with key 2.
        assertEquals(View.GONE, main.findViewById(R.id.btnChangeAccount).getVisibility());
        assertEquals(2, clickAndGetKey(main, R.id.btnLogin));

        // A free user's banner leads to the VIP tab; the idle lets the tab switch commit before it
        // is read.
        row(rows, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_vip, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof VIPFragment);
    }

    @Test
    public void boundEmailShowsOnItsRowAndOffersChangeAccount() throws Exception {
        activate();
        String email = "bound@example.com";
        // The email is bound to the activated account before the screen starts, so the profile is
        // built from the bound state.
        bindEmail(email, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView rows = openProfile(main);

        assertEquals(email, text(row(rows, 3), R.id.secondary));
        // Once bound, the row starts no screen and only shows a toast that the account is already
        // bound.
        row(rows, 3).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(app.getString(R.string.info_have_binded), ShadowToast.getTextOfLatestToast());

        assertEquals(View.GONE, main.findViewById(R.id.btnLogin).getVisibility());
        // With an email bound the buttons swap: change account is shown and passes key 1.
        assertEquals(1, clickAndGetKey(main, R.id.btnChangeAccount));
    }

    private RecyclerView openProfile(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_profile);
        // Runs the fragment transaction and the adapter's first binding on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rows = main.findViewById(R.id.recyclerView);
        // Tall enough for every row to be laid out, as if the user scrolled through them.
        rows.measure(MeasureSpec.makeMeasureSpec(720, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(8000, MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 8000);
        return rows;
    }

    private static View row(RecyclerView rows, int position) {
        // Gives null for a position without a laid-out holder or past the adapter's count, so such
        // a position fails here with a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int clickAndGetKey(MainActivity main, int button) {
        View view = main.findViewById(button);
        // Checking visibility first matters because performClick runs the listener even on a
        // hidden view, so without it a wrongly shown state would pass.
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginPurchaseActivity.class.getName(), next.getComponent().getClassName());
        // Returns 0 when the intent has no key extra, a value neither test expects.
        return next.getIntExtra("key", 0);
    }
}
