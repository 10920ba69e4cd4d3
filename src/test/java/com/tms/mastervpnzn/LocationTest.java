/*
 * Opens LocationActivity the way the home tab does, as a request for a result, and checks both
 * line lists. It covers names and order from the backend, refreshing, picking a free line that
 * stores its config and returns isValid, and picking a VIP line as a free user. The VIP pick shows
 * the buy card and sends the main screen to the VIP tab. Another test points the session's server
 * address at a local server that answers with junk, and counts how often the list is requested.
 * The fields carry the screens from openLocations into each test body.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tms.mastervpnzn.activity.LocationActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.helper.Decryptor;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationTest extends AppTestBase {

    private MainActivity main;
    /**
     * The intent MainActivity asked to start, kept so the result can be fed back to main with it.
     */
    private Intent asked;
    private LocationActivity locations;
    private RecyclerView free;
    private RecyclerView vip;

    /** The home tab's location card opens LocationActivity for a result; it lists the lines. */
    private void openLocations() throws Exception {
        activate();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.layout_card_location) != null);
        main.findViewById(R.id.layout_card_location).performClick();
        // Robolectric records the intent instead of launching it; LocationActivity is then built
        // from it so its extras match.
        asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LocationActivity.class.getName(), asked.getComponent().getClassName());
        locations = Robolectric.buildActivity(LocationActivity.class, asked).setup().get();
        free = locations.findViewById(R.id.freeRecyclerView);
        vip = locations.findViewById(R.id.vipRecyclerView);
        waitForLines();
    }

    private void waitForLines() throws Exception {
        // Position 1 is the second row, so a holder there means each list has both rows laid out;
        // hidden loading marks the answer handled.
        waitFor(() -> locations.findViewById(R.id.loading).getVisibility() == View.GONE
                && row(vip, 1) != null && row(free, 1) != null);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null while that position has no laid-out holder, which lets waitFor poll with it.
        return holder == null ? null : holder.itemView;
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_area_name)).getText().toString();
    }

    @Test
    public void listsFreeAndVipLinesRefreshesAndStoresAPickedFreeLine() throws Exception {
        openLocations();
        assertEquals(2, free.getAdapter().getItemCount());
        assertEquals(2, vip.getAdapter().getItemCount());
        assertEquals("United States", name(free, 0));
        assertEquals("Singapore", name(free, 1));
        assertEquals("Japan", name(vip, 0));
        assertEquals("Germany", name(vip, 1));

        // Refreshed again before the first answer: each answer replaces the lists.
        shadowOf(locations).clickMenuItem(R.id.refresh);
        // A second refresh before the first answer; if answers appended rather than replaced, each
        // list would hold 4 rows.
        shadowOf(locations).clickMenuItem(R.id.refresh);
        waitForLines();
        assertEquals(2, free.getAdapter().getItemCount());
        assertEquals(2, vip.getAdapter().getItemCount());
        assertEquals("Singapore", name(free, 1));

        // Position 1 of the free list is Singapore, whose code is sg.
        row(free, 1).performClick();
        waitFor(locations::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
        assertTrue(shadowOf(locations).getResultIntent().getBooleanExtra("isValid", false));
        // The config is stored encrypted in the session; decrypting it shows the picked line's
        // area code.
        assertTrue(Decryptor.fromDes(session.getString("file_config")).contains("\"vps_area_code\":\"sg\""));
        // The host the backend was given at setup.
        assertEquals("127.0.0.1", session.getString("vps_addr"));
        assertEquals("sg", session.getString("area_name"));
        assertEquals(backend.url("/img/flag_sg.png"), session.getString("flag"));
    }

    @Test
    public void aFailingLineListIsAskedForOnceMoreOnly() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 takes any free port; every path answers 200 with a body that is not a valid
        // answer.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", exchange -> {
            asked.incrementAndGet();
            byte[] body = "not an answer".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        broken.start();
        try {
            activate();
            // Replaces the address activate saved, so the screen's list request goes to this
            // server.
            session.save("ip", "127.0.0.1:" + broken.getAddress().getPort());
            locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
            // Waits for the first request and one retry, then idles 500 ms more to show no third
            // request follows.
            waitFor(() -> asked.get() >= 2);
            idleFor(500);
            assertEquals(2, asked.get());
            // Loading is hidden even though both answers failed.
            assertEquals(View.GONE, locations.findViewById(R.id.loading).getVisibility());
        } finally {
            broken.stop(0);
        }
    }

    @Test
    public void vipLineForAFreeUserGivesTheVipCardThatLeadsToTheVipTab() throws Exception {
        openLocations();
        row(vip, 0).performClick();
        // The card is a dialog fragment found by its tag once the tap is handled.
        waitFor(() -> locations.getSupportFragmentManager().findFragmentByTag("buy_vip_card") != null);
        DialogFragment card = (DialogFragment) locations.getSupportFragmentManager().findFragmentByTag("buy_vip_card");
        // No config is stored for a VIP line picked by a free user.
        assertTrue(session.getString("file_config").isEmpty());

        // This button finishes the screen with isValid false.
        card.getDialog().findViewById(R.id.btn_watch_video).performClick();
        waitFor(locations::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(locations).getResultCode());
        assertFalse(shadowOf(locations).getResultIntent().getBooleanExtra("isValid", true));
        assertTrue(session.getString("file_config").isEmpty());

        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        // Main stays on the home tab until it receives the result.
        assertEquals(R.id.navigation_activate_vpn, tabs.getSelectedItemId());
        // The result is handed to main by hand, with the same intent it asked with, so
        // MainActivity handles it as it would on a device.
        shadowOf(main).receiveResult(asked, shadowOf(locations).getResultCode(), shadowOf(locations).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_vip, tabs.getSelectedItemId());
    }
}
