/*
 * Runs the home-tab VPN switch end to end with Robolectric. home() sets up the user: activation,
 * VIP by redeem code if asked, a line picked in LocationActivity if asked, and VPN consent. It
 * then opens MainActivity with a wifi broadcast. connect() taps the switch until a service start
 * is queued, runs VpnConfig from that intent, and returns the port of the local HTTP proxy the
 * service established. get() sends raw HTTP through that port. The tests check relaying through
 * the Shadowsocks line, disconnect freeing the port, a bad proxy URL stopping the service, the VIP
 * card for a non-VIP user, and smart mode sending .cn hosts directly.
 */
package com.tms.mastervpnzn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.util.Base64;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.tms.mastervpnzn.activity.LocationActivity;
import com.tms.mastervpnzn.activity.MainActivity;
import com.tms.mastervpnzn.activity.RedeemActivity;
import com.tms.mastervpnzn.core.VpnConfig;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import standin.ShadowVpnServiceBuilder;

public class VpnTest extends AppTestBase {

    /**
     * Set by home() and connect(); every test calls home() first.
     */
    private MainActivity main;
    private View power;
    private VpnConfig service;

    /** A user (made VIP by redeeming an issued code in the app), on the home tab with wifi and VPN consent. */
    private void home(boolean vip, boolean pickLine) throws Exception {
        activate();
        if (vip) {
            RedeemActivity redeem = Robolectric.buildActivity(RedeemActivity.class).setup().get();
            ((EditText) redeem.findViewById(R.id.edt_redeem_code)).setText(backend.issueRedeemCode(30));
            // The redeem activity finishes itself once the code is accepted, and the wait keeps
            // MainActivity from opening before the VIP status is saved.
            redeem.findViewById(R.id.btn_submit).performClick();
            waitFor(redeem::isFinishing);
        }
        if (pickLine) pickLine();
        // A null prepare result makes VpnService.prepare report consent as already given, so the
        // switch starts the service rather than asking for it.
        ShadowVpnService.setPrepareResult(null);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> main.findViewById(R.id.image_switcher) != null);
        power = main.findViewById(R.id.image_switcher);
        // The wifi broadcast is delivered, and the main looper is idled, so receivers have run
        // before any tap.
        app.sendBroadcast(new Intent("android.net.wifi.STATE_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pickLine() throws Exception {
        LocationActivity locations = Robolectric.buildActivity(LocationActivity.class).setup().get();
        RecyclerView free = locations.findViewById(R.id.freeRecyclerView);
        // The free list fills later; row 0 is the first free line, and choosing it finishes the
        // activity.
        waitFor(() -> free.findViewHolderForAdapterPosition(0) != null);
        free.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(locations::isFinishing);
    }

    /** Taps the switch (until the host check that runs on resume has answered) and starts the service asked for. */
    private int connect() throws Exception {
        waitFor(() -> {
            // The click sits inside the poll because taps made before the host check answers start
            // nothing. peek leaves the queued intent for the next line to take.
            power.performClick();
            return shadowOf(app).peekNextStartedService() != null;
        });
        // startCommand(0, 1) passes flags 0 and start id 1.
        service = Robolectric.buildService(VpnConfig.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        waitFor(() -> main.getString(R.string.info_connected_vpn).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(VpnConfig.IsRunning);
        // The port of the HTTP proxy the service set on the VPN it established; tests send their
        // requests there.
        return ShadowVpnServiceBuilder.established.httpProxy.getPort();
    }

    /** An HTTP GET sent through the local proxy; the whole answer, or what came before the proxy closed. */
    private static String get(int proxyPort, String url) throws IOException {
        try (Socket socket = new Socket("127.0.0.1", proxyPort)) {
            socket.setSoTimeout(15000);
            socket.getOutputStream().write(("GET " + url + " HTTP/1.1\r\nHost: " + new URL(url).getAuthority()
                    + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            return read(socket.getInputStream());
        }
    }

    @Test
    public void switchConnectsThroughTheLineAndDisconnects() throws Exception {
        home(true, true);
        int port = connect();
        TextView status = main.findViewById(R.id.tv_status_connection);
        assertEquals(main.getString(R.string.vpn_is_connected), status.getText().toString());

        // The page is fetched directly as a reference. The proxied answer must end with the header
        // break plus the same body, and the Shadowsocks server must have been asked for the
        // backend's address.
        String page = read(new URL(backend.url("/img/banner.png")).openStream());
        String answer = get(port, backend.url("/img/banner.png"));
        assertTrue(answer.startsWith("HTTP/1.1 200"));
        assertTrue(answer.endsWith("\r\n\r\n" + page));
        assertTrue(shadowsocks.targets().contains(backend.address()));

        // A second tap disconnects; the wait needs both the toast and the service stopping itself.
        click(power);
        waitFor(() -> main.getString(R.string.info_disconnect_vpn).equals(ShadowToast.getTextOfLatestToast())
                && shadowOf(service).isStoppedBySelf());
        assertFalse(VpnConfig.IsRunning);
        assertEquals(main.getString(R.string.vpn_is_disconnected), status.getText().toString());
        waitFor(() -> {
            try (ServerSocket again = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
    }

    @Test
    public void aProxyUrlThatDoesNotParseEndsTheStart() throws Exception {
        List<String> statuses = new CopyOnWriteArrayList<>();
        VpnConfig.onStatusChangedListener listener = new VpnConfig.onStatusChangedListener() {
            @Override
            public void onStatusChanged(String status, Boolean isRunning) {
                statuses.add(status + " " + isRunning);
            }

            @Override
            public void onLogReceived(String logString) {
            }
        };
        VpnConfig.addOnStatusChangedListener(listener);
        try {
            // The URL has a method and password but no "@host:port", which ProxyConfig.parse
            // refuses. The service reports starting, then stops itself with running false, so
            // exactly two statuses arrive.
            VpnConfig.ProxyUrl = "ss://" + Base64.encodeToString("aes-256-cfb:pw".getBytes(), Base64.DEFAULT);
            service = Robolectric.buildService(VpnConfig.class).create().startCommand(0, 1).get();
            waitFor(() -> shadowOf(service).isStoppedBySelf() && statuses.size() == 2);
            assertEquals(Arrays.asList("starting... true", "VPNMaster\u5df2\u65ad\u5f00 false"), statuses);
            assertFalse(VpnConfig.IsRunning);
        } finally {
            // The listener is registered on VpnConfig itself, not on one service, so it is removed
            // even if an assertion fails.
            VpnConfig.removeOnStatusChangedListener(listener);
        }
    }

    @Test
    public void switchAsksForALocationThenGivesAnExpiredUserTheVipCard() throws Exception {
        // A free user with no line: the first tap only asks for a location.
        home(false, false);
        click(power);
        assertEquals(main.getString(R.string.info_select_location), ShadowToast.getTextOfLatestToast());

        pickLine();
        // Checked absent first, so the card found later comes from the tap after picking a line,
        // and that tap starts no service.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("buy_vip_card"));
        click(power);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("buy_vip_card") != null);
        assertNull(shadowOf(app).getNextStartedService());
        assertFalse(VpnConfig.IsRunning);
    }

    @Test
    public void smartModeSendsCnHostsDirectlyOnlyWhileOnAndOnlyWithTheVpnOn() throws Exception {
        home(true, true);
        ToggleButton smart = main.findViewById(R.id.toggle_smart_mode);
        // With the VPN off, the toggle reverts to unchecked, shows a toast, and saves nothing but
        // false.
        click(smart);
        assertFalse(smart.isChecked());
        assertEquals(main.getString(R.string.info_turn_on_vpn), ShadowToast.getTextOfLatestToast());
        assertFalse(session.getBoolean("smart_mode"));

        int port = connect();
        // A name under .cn that resolves nowhere: what counts is whether the Shadowsocks server is asked for it.
        String cnHost = "standin-" + UUID.randomUUID() + ".cn:" + backend.address().split(":")[1];
        // With the VPN on, the toggle sticks and saves true.
        click(smart);
        assertTrue(smart.isChecked());
        assertTrue(session.getBoolean("smart_mode"));
        get(port, "http://" + cnHost + "/store");
        // The .cn request's answer is ignored. Afterwards a backend request must still pass
        // through the line, and the server's targets must include the backend but not the .cn
        // host.
        assertTrue(get(port, backend.url("/store")).startsWith("HTTP/1.1 200"));
        assertFalse(shadowsocks.targets().contains(cnHost));
        assertTrue(shadowsocks.targets().contains(backend.address()));

        // Another tab and back: the new home tab's switch shows smart mode as saved.
        BottomNavigationView tabs = main.findViewById(R.id.navigation);
        // Leaving and re-entering the home tab builds a new toggle view; the wait polls until the
        // found toggle is not the old one.
        tabs.setSelectedItemId(R.id.navigation_vip);
        tabs.setSelectedItemId(R.id.navigation_activate_vpn);
        waitFor(() -> main.findViewById(R.id.toggle_smart_mode) != null && main.findViewById(R.id.toggle_smart_mode) != smart);
        ToggleButton shown = main.findViewById(R.id.toggle_smart_mode);
        assertTrue(shown.isChecked());
        click(shown);
        assertFalse(shown.isChecked());
        assertFalse(session.getBoolean("smart_mode"));
        get(port, "http://" + cnHost + "/store");
        // With smart mode off again, the same .cn request is sent to the Shadowsocks server.
        assertTrue(shadowsocks.targets().contains(cnHost));
    }
}
